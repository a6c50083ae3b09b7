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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;

/** Job 8 on ta.main: Delete key / Edit > Delete on a region, the delete action on a node and an edge, undo. */
public class Jobs9aDeleteTest
{
	private ActivityDiagramEditor editor;

	@AfterEach
	public void close()
	{
		AdEditorFixture.closeAll();
	}

	private EditPart part(String localId)
	{
		return AdEditorFixture.part(editor, localId);
	}

	private EditPart edge(String fromLocalId)
	{
		Object model = ((ADNodeTO) part(fromLocalId).getModel()).getOutEdges().get(0);
		return (EditPart) AdEditorFixture.viewer(editor).getEditPartRegistry().get(model);
	}

	@Test
	public void deleteAndUndo() throws Exception
	{
		editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		ADActivityDiagramCTO diagram = (ADActivityDiagramCTO) AdEditorFixture.viewer(editor).getContents().getModel();
		CommandStack stack = AdEditorFixture.viewer(editor).getEditDomain().getCommandStack();
		ADNodeTO interruptible = (ADNodeTO) part("8").getModel(); //$NON-NLS-1$
		ADNodeTO region = (ADNodeTO) part("14").getModel(); //$NON-NLS-1$

		// the synchronized region (14) with its nodes and its edges in and out, by the Delete key's command
		AdEditorFixture.viewer(editor).select(part("14")); //$NON-NLS-1$
		TestUi.page().activate(editor);
		editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.edit.delete", null); //$NON-NLS-1$
		TestUi.spin(50);
		assertFalse(diagram.getRoot().getPassageNodes().contains(region));
		assertNull(part("14")); //$NON-NLS-1$
		assertNull(part("16")); //$NON-NLS-1$
		assertEquals(1, interruptible.getOutEdges().size());
		assertEquals(1, ((ADNodeTO) part("18").getModel()).getInEdges().size()); //$NON-NLS-1$
		stack.undo();
		TestUi.spin(50);
		assertTrue(diagram.getRoot().getPassageNodes().contains(region));
		assertNotNull(part("16")); //$NON-NLS-1$
		assertEquals(2, interruptible.getOutEdges().size());
		assertEquals(2, ((ADNodeTO) part("18").getModel()).getInEdges().size()); //$NON-NLS-1$

		// the start node and the edge from the subactivity region (18) by the editor's delete action
		EditPart sub = edge("18"); //$NON-NLS-1$
		AdEditorFixture.viewer(editor).setSelection(new StructuredSelection(Arrays.asList(part("2"), sub))); //$NON-NLS-1$
		IAction delete = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(ActionFactory.DELETE.getId());
		assertTrue(delete.isEnabled());
		delete.run();
		TestUi.spin(50);
		assertNull(diagram.getRoot().getStartNode());
		assertEquals(0, ((ADNodeTO) part("18").getModel()).getOutEdges().size()); //$NON-NLS-1$
		assertEquals(0, ((ADNodeTO) part("3").getModel()).getInEdges().size()); //$NON-NLS-1$
		// job 4: now the palette's StartNode is taken
		Jobs9aUi.create(editor, "StartNode", new Point(700, 20)); //$NON-NLS-1$
		assertInstanceOf(ADStartNodeTO.class, diagram.getRoot().getStartNode());
		stack.undo();
		stack.undo();
		TestUi.spin(50);
		assertNotNull(edge("18")); //$NON-NLS-1$
		assertEquals("2", Jobs9aUi.localId(diagram.getRoot().getStartNode())); //$NON-NLS-1$
		assertEquals(1, ((ADNodeTO) part("3").getModel()).getInEdges().size()); //$NON-NLS-1$
	}
}
