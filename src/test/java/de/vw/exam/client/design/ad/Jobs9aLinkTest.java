package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

/** Jobs 5 to 7 on ta.main: draw a control flow and a note anchor with the palette's link tools, reconnect an edge. */
public class Jobs9aLinkTest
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

	/** Clicks the link tool's source, then its target; returns the source's out edges afterwards. */
	private List<? extends AbstractEdgeTO> link(String tool, String from, String to)
	{
		Jobs9aUi.tool(editor, tool);
		Jobs9aUi.click(editor, Jobs9aUi.bounds(part(from)).getCenter());
		Jobs9aUi.click(editor, Jobs9aUi.bounds(part(to)).getCenter());
		AdEditorFixture.viewer(editor).getEditDomain().loadDefaultTool();
		return ((AbstractNodeTO) part(from).getModel()).getOutEdges();
	}

	@Test
	public void linkAnchorAndReconnect() throws Exception
	{
		editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		// decision (4) to the final node inside the synchronized region (17): other region, refused
		assertEquals(2, link("Link", "4", "17").size()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// decision to the diagram's final node (25)
		List<? extends AbstractEdgeTO> out = link("Link", "4", "25"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(3, out.size());
		ADEdgeTO edge = (ADEdgeTO) out.get(2);
		assertSame(part("25").getModel(), edge.getToNode());
		ConnectionEditPart arrow = (ConnectionEditPart) AdEditorFixture.viewer(editor).getEditPartRegistry().get(edge);
		assertInstanceOf(ControlFlowEdgeEditPart.class, arrow);
		assertSame(part("25"), arrow.getTarget()); //$NON-NLS-1$

		// the note (26) anchored to the second action (6)
		out = link("Anchor to Note", "26", "6"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(2, out.size());
		assertInstanceOf(ADCommentLinkTO.class, out.get(1));
		assertSame(part("6").getModel(), out.get(1).getToNode()); //$NON-NLS-1$

		// job 7: the end of the edge from the first action (5) to the merge node (7) dragged onto the second
		// action (6, which has its one incoming edge: refused), then onto the interruptible action (8)
		edge = (ADEdgeTO) ((AbstractNodeTO) part("5").getModel()).getOutEdges().get(0); //$NON-NLS-1$
		arrow = (ConnectionEditPart) AdEditorFixture.viewer(editor).getEditPartRegistry().get(edge);
		Connection line = (Connection) arrow.getFigure();
		Point view = ((FigureCanvas) arrow.getViewer().getControl()).getViewport().getViewLocation();
		Point mid = line.getPoints().getMidpoint().getCopy();
		Point end = line.getPoints().getLastPoint().getCopy();
		line.translateToAbsolute(mid);
		line.translateToAbsolute(end);
		mid.translate(view);
		end.translate(view);
		Jobs9aUi.click(editor, mid);
		Jobs9aUi.drag(editor, end, Jobs9aUi.bounds(part("6")).getCenter()); //$NON-NLS-1$
		assertSame(part("7").getModel(), edge.getToNode()); //$NON-NLS-1$
		Jobs9aUi.drag(editor, end, Jobs9aUi.bounds(part("8")).getCenter()); //$NON-NLS-1$
		assertSame(part("8").getModel(), edge.getToNode()); //$NON-NLS-1$
		assertSame(part("8"), arrow.getTarget()); //$NON-NLS-1$
		AdEditorFixture.viewer(editor).getEditDomain().getCommandStack().undo();
		assertSame(part("7").getModel(), edge.getToNode()); //$NON-NLS-1$
	}
}
