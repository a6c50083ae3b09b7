package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

/** Jobs 9 and 10 on ta.main, with the selection tool: move, resize, drag a node into a region and out again. */
public class Jobs9aMoveTest
{
	private ActivityDiagramEditor editor;

	@AfterEach
	public void close()
	{
		AdEditorFixture.closeAll();
	}

	private GraphicalEditPart part(String localId)
	{
		return (GraphicalEditPart) AdEditorFixture.part(editor, localId);
	}

	private ADNodeTO node(String localId)
	{
		return (ADNodeTO) part(localId).getModel();
	}

	@Test
	public void moveResizeAndReparent() throws Exception
	{
		editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		CommandStack stack = AdEditorFixture.viewer(editor).getEditDomain().getCommandStack();
		// the merge node (7) moved by (40, 10)
		Jobs9aUi.drag(editor, new Point(475, 390), new Point(515, 400));
		assertEquals(new Point(485, 370), new Point(node("7").getX(), node("7").getY())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(new Point(485, 370), Jobs9aUi.bounds(part("7")).getLocation()); //$NON-NLS-1$

		// the second action (6) made 50 wider and 20 higher by its lower right handle
		Rectangle action = Jobs9aUi.bounds(part("6")); //$NON-NLS-1$
		Jobs9aUi.click(editor, action.getCenter());
		Jobs9aUi.drag(editor, action.getBottomRight().translate(-1, -1), action.getBottomRight().translate(49, 19));
		assertEquals(new Rectangle(600, 250, 250, action.height + 20), Jobs9aUi.bounds(part("6"))); //$NON-NLS-1$
		assertEquals(250, node("6").getWidth()); //$NON-NLS-1$

		// the final node (25) dragged into the subactivity region (18): its edge from the region is cut
		ADNodeTO end = node("25"); //$NON-NLS-1$
		Jobs9aUi.drag(editor, new Point(502, 1142), new Point(560, 1050));
		assertSame(node("18"), end.getRegion()); //$NON-NLS-1$
		assertSame(part("18"), part("25").getParent()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(end.getInEdges().isEmpty());
		// and out again
		Jobs9aUi.drag(editor, Jobs9aUi.bounds(part("25")).getCenter(), new Point(700, 1150)); //$NON-NLS-1$
		assertSame(AdEditorFixture.viewer(editor).getContents(), part("25").getParent()); //$NON-NLS-1$
		stack.undo();
		stack.undo();
		TestUi.spin(100);
		assertSame(part("18"), AdEditorFixture.viewer(editor).getEditPartRegistry().get(end.getInEdges().get(0).getFromNode())); //$NON-NLS-1$
		assertEquals(new Point(490, 1130), Jobs9aUi.bounds(part("25")).getLocation()); //$NON-NLS-1$
	}
}
