/*
 * Checks selection-tool moves, a resize by a handle, and moving a node into and out of a region on
 * ta.main, using DiagramUi's drag, click and bounds helpers with absolute canvas points. Both
 * model coordinates and figure bounds are asserted, and two undos must restore the cut edge and
 * the position.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

/** On ta.main, with the selection tool: move, resize, drag a node into a region and out again. */
public class MoveTest extends DiagramUi
{
	@Test
	public void moveResizeAndReparent() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		CommandStack stack = viewer().getEditDomain().getCommandStack();
		// the merge node (7) moved by (40, 10)
		drag(new Point(475, 390), new Point(515, 400));
		assertEquals(new Point(485, 370), new Point(node("7").getX(), node("7").getY()));
		assertEquals(new Point(485, 370), bounds(part("7")).getLocation());

		// the second action (6) made 50 wider and 20 higher by its lower right handle
		Rectangle action = bounds(part("6"));
		click(action.getCenter());
		// The drag starts one pixel inside the bottom-right corner, on the handle, and adds 50 and
		// 20; the width ends at 470.
		drag(action.getBottomRight().translate(-1, -1), action.getBottomRight().translate(49, 19));
		assertEquals(new Rectangle(600, 250, 470, action.height + 20), bounds(part("6")));
		assertEquals(470, node("6").getWidth());

		// the final node (25) dragged into the subactivity region (18): its edge from the region is cut
		ADNodeTO end = node("25");
		drag(new Point(502, 1142), new Point(560, 1050));
		assertSame(node("18"), end.getRegion());
		assertSame(part("18"), part("25").getParent());
		assertTrue(end.getInEdges().isEmpty());
		// and out again
		drag(bounds(part("25")).getCenter(), new Point(700, 1150));
		assertSame(viewer().getContents(), part("25").getParent());
		// Two undos reverse the move out and then the move in, bringing back the edge from 18 and
		// the location (490, 1130).
		stack.undo();
		stack.undo();
		TestUi.spin(100);
		assertSame(node("18"), end.getInEdges().get(0).getFromNode());
		assertEquals(new Point(490, 1130), bounds(part("25")).getLocation());
	}
}
