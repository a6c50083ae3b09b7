/*
 * Paints a decision node as a diamond outline with a "decision" caption, sized to the figure's
 * bounds, and has no children. The stroke width is used for painting and also as the smallest
 * preferred width. setInsets installs a margin border, and getFigureId names the figure by the
 * kind of region holding its node, with the suffix from setFigureId.
 */
package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

/**
 * Graphical represenation of decision node in the activity diagram
 * 
 */
public class DecisionNodeFigure extends Figure implements PresentationFigure, ISetInsetsFigure{

	/**
	 * Defaults to 2 and serves both as the stroke width in paintFigure and as the floor for the
	 * preferred width.
	 */
	private int lineWidth = 2;
	private MarginBorder margins;
	private final ADNodeTO thisNode;
	private String id = "";
	
	/**
	 * Creates the figure for the given decision node.
	 */
	public DecisionNodeFigure(ADNodeTO node) {
		super();
		this.thisNode = node;
	}
	
	@Override
	protected void paintFigure(final Graphics graphics) {
		super.paintFigure(graphics);
      // Rectangle.SINGLETON is a shared scratch rectangle, so the bounds copy is only valid during
      // this call.
      Rectangle area = Rectangle.SINGLETON.setBounds(getBounds());
        
        // create points
        final PointList points=new PointList(5);
        
        // get line width.
        final int width = getLineWidth();
   
        // create decision node polyline
        points.addPoint(area.x, area.y+(area.height/2));
        // The five points run left-middle, top, right-middle, bottom and back to left-middle,
        // closing the diamond. Example: bounds (0,0,40,20) give
        // (0,10),(20,0),(40,10),(20,20),(0,10).
        points.addPoint(area.x+(area.width/2),area.y);
        points.addPoint(area.x+area.width,area.y+(area.height/2));
        points.addPoint(area.x+(area.width/2),area.y+area.height);
        points.addPoint(area.x,area.y+(area.height/2));
        
        // draw polygon.
        graphics.setLineWidth(width);
        graphics.setLineStyle(Graphics.LINE_SOLID);
        // drawPolyline draws only the outline; the caption is then drawn at one sixth of the width
        // and one third of the height from the top-left.
        graphics.drawPolyline(points);
        
        //draw "decision" label
        
        graphics.drawString("decision", new Point(area.x+area.width/6, area.y+area.height/3));

	}
	
	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Uses the explicit preferred size if set, else the layout manager's answer, else 0x0. The
	 * union then raises the width to at least the line width. Example: with neither set and a line
	 * width of 2, the result is 2x0.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension result =  new Dimension();
		if (prefSize!=null) result= prefSize;
		else if (getLayoutManager()!=null) {
			Dimension d = getLayoutManager().getPreferredSize(this, wHint, hHint);
			if (d!=null) result = d;
		}
		return result.union(new Dimension(getLineWidth(),0));
	}

    /**
     * From PresentationFigure
     * Does nothing.
     */
	public void updatePresentation(EObject model) {
		//do nothing here
	}

	
	/**
	 * Each call replaces the border with a new MarginBorder, which changes the client area of any
	 * children.
	 */
	public void setInsets(Insets insets) {
		this.margins = new MarginBorder(insets);
		this.setBorder(margins);
	}

	public void setFigureId(String newString) {
		this.id = newString;
		
	}
	
	/**
	 * A region without an enclosing region gives the plain id, tested before the region kind.
	 * Synchronized, join/fork and sub-activity regions add their own suffix, and any other region
	 * gives "".
	 */
	public String getFigureId() {
		//Node is not in a container
		if(this.thisNode.getRegion().getRegion() == null){
			return "DecisionNodeFigure_DecisionNodeFigure"+id;
		}
		//DecisionNode is in a SynchronizedRegionFigure
		else if(this.thisNode.getRegion() instanceof ADSynchronizedRegionTO){
			return "DecisionNodeFigure_DecisionNodeFigure_SynchronizedRegionFigure"+id;
		}
		//DecisionNode is in a InvisibleRegionFigure
		else if(this.thisNode.getRegion() instanceof ADJoinForkRegionTO){
			return "DecisionNodeFigure_DecisionNodeFigure_InvisibleRegionFigure"+id;
		}
		//DecisionNode is in a SubActivityRegionFigure
		else if(this.thisNode.getRegion() instanceof ADSubActivityRegionTO){
			return "DecisionNodeFigure_DecisionNodeFigure_SubActivityRegionFigure"+id;
		}
		return "";
		
	}
	
}
