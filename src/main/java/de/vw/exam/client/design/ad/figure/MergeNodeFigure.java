package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

/**
 * A merge node paints a simple diamond shape containing the text "merge".
 */
public class MergeNodeFigure extends Figure implements PresentationFigure {
	/** The line width of our visual. */
	private int lineWidth = 2;
	
	/** Node to create an unique figure id */
	private ADNodeTO thisNode;
	/** An id to create an unique figure id */
	private String id = "";

	/**
	 * Standard ctor, initializes the diamond shape.
	 * 
	 * @param node
	 *            the merge node shown by this figure.
	 */
	public MergeNodeFigure(final ADNodeTO node) {
		// The node is used only to build the figure id.
		thisNode = node;
	}

	/**
	 * Simply draws a diamond.
	 * 
	 * @param g
	 *            the graphics object to use for painting.
	 */
	protected void paintFigure(final Graphics g) {
		super.paintFigure(g);

		// SINGLETON is one shared static rectangle, so this area is valid only until other code
		// reuses it. Do not keep it past this call.
		Rectangle area = Rectangle.SINGLETON.setBounds(getBounds());

		// There are five points because the last repeats the first. drawPolyline does not close
		// the shape itself.
		PointList points = new PointList(5);
		final int width  = getLineWidth();

		// The points are the midpoints of the left, top, right and bottom edges. Example: bounds
		// 0,0,40,20 give (0,10), (20,0), (40,10), (20,20), (0,10). Integer division rounds down.
		points.addPoint(area.x, area.y + area.height / 2);
		points.addPoint(area.x + area.width / 2, area.y);
		points.addPoint(area.x + area.width, area.y + area.height / 2);
		points.addPoint(area.x + area.width / 2, area.y + area.height);
		points.addPoint(area.x, area.y + area.height / 2);

		g.setLineWidth(width);
		g.setLineStyle(Graphics.LINE_SOLID);
		g.drawPolyline(points);
		// The text starts a quarter of the width and a third of the height in. For 40x20 at the
		// origin that is (10,6).
		g.drawString("merge", new Point(area.x + area.width / 4, area.y + area.height / 3));
	}

	/**
	 * Returns the line width of this diamond shape.
	 * 
	 * @return the width (in pixels).
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
	 * Sets a new line width of the diamond figure.
	 * 
	 * @param width
	 *            the width.
	 */
	public void setLineWidth(final int width) {
		lineWidth = width;
	}

	/**
	 * Overrides the <tt>Figure</tt>'s implementation and adds another line
	 * width.
	 * 
	 * @param wHint
	 *            the width hint.
	 * @param hHint
	 *            the height hint.
	 */
	public Dimension getPreferredSize(final int wHint, final int hHint) {
		// An explicit preferred size wins, then the layout manager's answer, else zero.
		Dimension result = new Dimension();

		if (prefSize != null) {
			result = prefSize;
		} else if (getLayoutManager() != null) {
			Dimension d = getLayoutManager().getPreferredSize(this, wHint, hHint);
			if (d != null) {
				result = d;
			}
		}
		// The width is never less than the line width and the height is unchanged. Example: 1x10
		// with line width 2 gives 2x10.
		return result.union(new Dimension(getLineWidth(), 0));
	}

	public void updatePresentation(EObject model) {
	}

	public void setFigureId(String newString) {
		id = newString;
	}

	@Override
	public String getFigureId() {

		if (thisNode.getRegion().getRegion() == null) {
			return ("MergeNodeFigure_MergeNodeFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSynchronizedRegionTO) {
			return ("MergeNodeFigure_MergeNodeFigure_SynchronizedRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADJoinForkRegionTO) {
			return ("MergeNodeFigure_MergeNodeFigure_InvisibleRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSubActivityRegionTO) {
			return ("MergeNodeFigure_MergeNodeFigure_SubActivityRegionFigure" + id);
		} else
			return "";

	}
}
