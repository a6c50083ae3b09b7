/*
 * Deletes parts of "ta.main" in two ways, then checks both the model and the viewer's parts and
 * undoes through the command stack. The first path runs the workbench delete command after
 * activating the editor. The second runs the editor's registered delete action on a mixed
 * selection of a node and an edge. Between the two paths, the palette StartNode is used to show
 * that it becomes available once the old start node is gone.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;

/** On ta.main: the Delete key's command on a region, the editor's delete action on a node and an edge; undo. */
public class DeleteTest extends DiagramUi
{
	/**
	 * Returns the part of the node's first outgoing edge; a node with no outgoing edges makes
	 * get(0) throw.
	 */
	private EditPart edge(String fromLocalId)
	{
		return (EditPart) viewer().getEditPartRegistry().get(node(fromLocalId).getOutEdges().get(0));
	}

	@Test
	public void deleteAndUndo() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		ADSubActivityRegionTO root = ((ADActivityDiagramCTO) viewer().getContents().getModel()).getRoot();
		CommandStack stack = viewer().getEditDomain().getCommandStack();
		// The models are captured before deletion, because part lookups return null once the parts
		// are gone.
		ADNodeTO interruptible = node("8");
		ADNodeTO region = node("14");

		// the synchronized region (14) with its nodes and its edges in and out
		viewer().select(part("14"));
		// The editor is activated so that the handler service routes the delete command to it.
		TestUi.page().activate(editor);
		editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.delete", null);
		TestUi.spin(50);
		assertFalse(root.getPassageNodes().contains(region));
		assertNull(part("14"));
		assertNull(part("16"));
		// With region 14 gone, its edges in and out are removed too, leaving node 8 and node 18
		// one edge each instead of two.
		assertEquals(1, interruptible.getOutEdges().size());
		assertEquals(1, node("18").getInEdges().size());
		stack.undo();
		TestUi.spin(50);
		assertNotNull(part("16"));
		assertEquals(2, interruptible.getOutEdges().size());
		assertEquals(2, node("18").getInEdges().size());

		// the start node and the edge from the subactivity region (18)
		ADNodeTO start = node("2");
		viewer().setSelection(new StructuredSelection(Arrays.asList(part("2"), edge("18"))));
		// This is the editor's own delete action from its ActionRegistry, the one its menu would
		// run.
		IAction delete = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(ActionFactory.DELETE.getId());
		assertTrue(delete.isEnabled());
		delete.run();
		TestUi.spin(50);
		assertNull(part("2"));
		assertEquals(0, node("18").getOutEdges().size());
		assertEquals(0, node("3").getInEdges().size());
		// now the palette's StartNode is taken
		create("StartNode", new Point(700, 20));
		assertInstanceOf(ADStartNodeTO.class, root.getStartNode());
		// Two undos are needed: the first takes back the new start node, the second the deletion
		// of the old start node and the edge.
		stack.undo();
		stack.undo();
		TestUi.spin(50);
		assertNotNull(edge("18"));
		// Undo restores the very same start node object, not a copy.
		assertEquals(start, root.getStartNode());
		assertEquals(1, node("3").getInEdges().size());
	}
}
