/*
 * Drives the palette's link tools and drags of connection ends through DiagramUi's tool, click,
 * drag and mouse helpers on ta.main. It then checks the source node's out-edge list, the created
 * edge's type and target, and undo and redo on the command stack. link activates a tool, clicks
 * the centres of the source and then the target, and restores the default tool so that later
 * clicks select instead of linking.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

/** On ta.main: a control flow and a note anchor with the palette's link tools; an edge's end dragged. */
public class LinkTest extends DiagramUi
{
	/** The tool's clicks on the source, then the target; returns the source's out edges. */
	private List<? extends AbstractEdgeTO> link(String tool, String from, String to)
	{
		tool(tool);
		click(bounds(part(from)).getCenter());
		click(bounds(part(to)).getCenter());
		viewer().getEditDomain().loadDefaultTool();
		// Returns the source model's live out-edge list, so undo and redo later show up in the
		// same list object.
		return ((AbstractNodeTO) part(from).getModel()).getOutEdges();
	}

	@Test
	public void linkAnchorAndReconnect() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		// decision (4) to the final node in the synchronized region (17): another region, refused
		assertEquals(2, link("Link", "4", "17").size());
		// decision to the diagram's final node (25)
		List<? extends AbstractEdgeTO> out = link("Link", "4", "25");
		// The two edges it already had plus the new one, at index 2.
		assertEquals(3, out.size());
		ConnectionEditPart arrow = (ConnectionEditPart) viewer().getEditPartRegistry().get(out.get(2));
		assertInstanceOf(ControlFlowEdgeEditPart.class, arrow);
		// The connection's target part is node 25's own part.
		assertSame(part("25"), arrow.getTarget());

		// the note (26) anchored to the second action (6)
		out = link("Anchor to Note", "26", "6");
		// Note 26 had one out edge; the anchor adds a comment link at index 1 of the note's list.
		assertEquals(2, out.size());
		assertInstanceOf(ADCommentLinkTO.class, out.get(1));
		assertSame(node("6"), out.get(1).getToNode());
		// Undo and redo act on the same list, shrinking it to 1 and restoring it to 2.
		viewer().getEditDomain().getCommandStack().undo();
		assertEquals(1, out.size());
		viewer().getEditDomain().getCommandStack().redo();
		assertEquals(2, out.size());

		// the end of the edge from the first action (5) to the merge node (7), once selected, dragged onto
		// the second action (6, it has its one incoming edge: refused), then onto the interruptible action (8)
		ADEdgeTO edge = (ADEdgeTO) node("5").getOutEdges().get(0);
		arrow = (ConnectionEditPart) viewer().getEditPartRegistry().get(edge);
		Connection line = (Connection) arrow.getFigure();
		// End points and midpoints are taken from the connection's points and passed through at to
		// get the points for clicks and drags.
		Point end = at(line, line.getPoints().getLastPoint());
		Point mid = at(line, line.getPoints().getMidpoint());
		click(mid);
		drag(end, bounds(part("6")).getCenter());
		assertSame(node("7"), edge.getToNode());
		drag(end, bounds(part("8")).getCenter());
		assertSame(node("8"), edge.getToNode());
		assertSame(part("8"), arrow.getTarget());
		// One undo returns the end to the merge node 7.
		viewer().getEditDomain().getCommandStack().undo();
		assertSame(node("7"), edge.getToNode());

		// the end of the edge from the action in the fork/join region (12) to its join (13) dragged onto the fork (10): refused
		edge = (ADEdgeTO) node("12").getOutEdges().get(0);
		line = (Connection) ((ConnectionEditPart) viewer().getEditPartRegistry().get(edge)).getFigure();
		end = at(line, line.getPoints().getLastPoint());
		click(at(line, line.getPoints().getMidpoint()));
		// A point 20 right of and 4 below the fork's top-left corner is used as the drop point on
		// the fork.
		Point fork = bounds(part("10")).getTopLeft().translate(20, 4);
		mouse("move", fork);
		drag(end, fork);
		assertSame(node("13"), edge.getToNode());
	}
}
