/*
 * Drives the activity diagram editor through the workbench copy and paste commands on "ta.main"
 * and checks the model that the paste leaves behind. Parts are selected by local id, and each
 * command is fired through the editor site's handler service, as a key binding would fire it. The
 * test then reads the diagram's root passage nodes and its comments directly, so every size check
 * depends on the paste appending to the same live list fetched before it. Undo and redo go through
 * the viewer's command stack, and every editor is closed after each test so the next one opens a
 * fresh diagram.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;

/** Ctrl+C / Ctrl+V of nodes, a nested region, a note and its link; undo and redo of the paste. */
public class CopyPasteTest
{
	@AfterEach
	public void close()
	{
		AdEditorFixture.closeAll();
	}

	/**
	 * Runs the command by id. executeCommand throws NotEnabledException when the handler is
	 * disabled, and the paste-refusal check depends on that. The short spin lets queued UI work
	 * settle before the model is read.
	 */
	private static void key(ActivityDiagramEditor editor, String commandId) throws Exception
	{
		editor.getSite().getService(IHandlerService.class).executeCommand(commandId, null);
		TestUi.spin(50);
	}

	/**
	 * Replaces the whole viewer selection with the parts for the given local ids, in the order
	 * given.
	 */
	private static void select(ActivityDiagramEditor editor, String... localIds)
	{
		List<Object> parts = new ArrayList<>();
		for (String id : localIds)
			parts.add(AdEditorFixture.part(editor, id));
		AdEditorFixture.viewer(editor).setSelection(new StructuredSelection(parts));
	}

	@Test
	public void copyPasteRegionNodesAndNoteThenUndoRedo() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		ADActivityDiagramCTO dgm = editor.getDiagram();
		// This is the live list, so the later size checks see the pasted nodes without fetching
		// the list again.
		List<ADNodeTO> top = dgm.getRoot().getPassageNodes();
		int topBefore = top.size();
		// sub-activity region (with a nested synchronized region), action, note + its link, a node nested in a region
		select(editor, "18", "5", "26", "27", "11"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		key(editor, "org.eclipse.ui.edit.copy"); //$NON-NLS-1$

		// paste is refused into a selection that is not a container
		select(editor, "7"); //$NON-NLS-1$
		// With node 7 selected, the paste command is disabled, so executeCommand throws instead of
		// pasting.
		assertThrows(NotEnabledException.class, () -> key(editor, "org.eclipse.ui.edit.paste")); //$NON-NLS-1$

		// Clearing the selection makes the diagram the paste target. The synthetic move to (700,
		// 40) gives the paste a mouse position, and the node copied out of a nested region takes
		// that position.
		viewer.deselectAll();
		Event move = new Event();
		move.x = 700;
		move.y = 40;
		viewer.getControl().notifyListeners(SWT.MouseMove, move);
		key(editor, "org.eclipse.ui.edit.paste"); //$NON-NLS-1$
		// Three new top-level nodes appear: the region, the action and the copy of node 11. The
		// note goes to the diagram's comments, not to the passage nodes.
		assertEquals(topBefore + 3, top.size());

		// Pasted nodes are appended after the existing ones in the order region, action,
		// nested-region node, which the index lookups below rely on.
		ADSubActivityRegionTO region = (ADSubActivityRegionTO) top.get(topBefore);
		assertEquals(450, region.getX()); // original x + 100
		ADSynchronizedRegionTO nested = (ADSynchronizedRegionTO) region.getPassageNodes().get(0);
		assertEquals(1, region.getPassageNodes().size());
		assertEquals(1, region.getEndNodes().size());
		// Edges inside the copied region are rebuilt between the copies: region start to the
		// nested region to the region end, and inside the nested region from start to end.
		assertEquals(nested, region.getStartNode().getOutEdges().get(0).getToNode());
		assertEquals(region.getEndNodes().get(0), nested.getOutEdges().get(0).getToNode());
		assertEquals(nested.getEndNodes().get(0), nested.getStartNode().getOutEdges().get(0).getToNode());
		// the regions' own start and end nodes stand where the copied ones stood
		assertEquals(Arrays.asList(20, 20, 20, 220, 10, 90), Arrays.asList(region.getStartNode().getX(), region.getStartNode().getY(),
				region.getEndNodes().get(0).getX(), region.getEndNodes().get(0).getY(), nested.getEndNodes().get(0).getX(), nested.getEndNodes().get(0).getY()));

		ADActionNodeTO action = (ADActionNodeTO) top.get(topBefore + 1);
		assertEquals(2, action.getArgumentValues().size());
		ADTestFlowNodeTO nestedCopy = (ADTestFlowNodeTO) top.get(topBefore + 2);
		assertEquals(700, nestedCopy.getX()); // from a nested region: at the mouse
		// The pasted note is the second comment, so the diagram held one before the paste. Its
		// link now points at the pasted action, not at the original.
		ADCommentNodeTO note = (ADCommentNodeTO) dgm.getComments().get(1);
		assertEquals(action, note.getOutEdges().get(0).getToNode());

		// One undo removes both the nodes and the note, so the whole paste is a single command on
		// the stack.
		CommandStack stack = viewer.getEditDomain().getCommandStack();
		stack.undo();
		assertEquals(topBefore, top.size());
		assertEquals(1, dgm.getComments().size());
		// Redo brings back the same objects: the action, the note and the nested region captured
		// before the undo still compare equal.
		stack.redo();
		assertEquals(topBefore + 3, top.size());
		assertEquals(2, action.getArgumentValues().size());
		assertEquals(action, note.getOutEdges().get(0).getToNode());
		assertEquals(nested, ((ADAbstractRegionTO) region).getStartNode().getOutEdges().get(0).getToNode());
	}
}
