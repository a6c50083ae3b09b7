/*
 * Draws a control-flow edge as a one-pixel connection routed through bendpoints, with a triangle
 * arrowhead at the target. A horizontal row of three labels sits just north of the connection's
 * midpoint, in the order class, condition, index. The labels start empty, and callers fill them
 * through the getters. getFigureId builds its id from the ids of the figures that own the source
 * and target anchors.
 */
package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.GlobalConnectionFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.util.AdConstants;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.emf.ecore.EObject;

/**
 * Graphical representation of Control flow in activity diagram.
 * The connection figure contains a simple Label (the condition)
 * With Routing and drawing stuff.
 * The edge contain the following graphical elements:
 * 
 * ADEdge # Condition
 * 
 * Example:
 * ADEdge 0      <-- starting with @line 1
 */
public class ControlFlowEdgeFigure extends GlobalConnectionFigure {

	private final int myLineWidth = 1;
	private TypedIdLabel conditionLabel;
	private Label indexLabel;
	private TypedIdLabel clazz;

	
	/**
	 * Default constructor.
	 * @param owner
	 */
	public ControlFlowEdgeFigure(ControlFlowEdgeEditPart owner) {
		super(owner);
		// route stuff 
		final PolygonDecoration decoration =  new PolygonDecoration();
		// A line width of 1 makes the edge a thin stroke.
		setLineWidth(myLineWidth);
		// TRIANGLE_TIP gives a closed arrowhead, drawn at the target end only.
		decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
		setTargetDecoration(decoration);
		
		//label stuff
		Figure content = createContent();
		

		
	    // MIDDLE anchors the label row at the connection's midpoint, and NORTH places it above
	    // that point rather than centred on the line.
	    ConnectionLocator  connectionLocator = new ConnectionLocator( this, ConnectionLocator.MIDDLE );
	    connectionLocator.setRelativePosition( PositionConstants.NORTH );
	    add( content, connectionLocator );
		// BendpointConnectionRouter routes the line through any bendpoints given as its routing
		// constraint.
		setConnectionRouter(new BendpointConnectionRouter());
	}
	
	private Figure createContent() {
		Figure f = new Figure();
		ToolbarLayout t = new ToolbarLayout(true);
		t.setSpacing(AdConstants.LABEL_CONTROL_FLOW_EDGE_SPACING);
		f.setLayoutManager(t);
		// No background color, so the space between the labels shows the diagram beneath.
		f.setBackgroundColor(null);
		clazz =  new TypedIdLabel();
		clazz.setBackgroundColor(ColorConstants.lightGray);
		indexLabel =  new Label();
		conditionLabel = new TypedIdLabel();
		f.add(clazz);
		f.add(conditionLabel);
		f.add(indexLabel);
		return f;
	}
	
	public void updatePresentation(EObject model) {		
		//nothing to do here
	}

	public TypedIdLabel getCondition() {
		return conditionLabel;
	}
	
	public Label getIndex(){
		return indexLabel;
	}
	
	public TypedIdLabel getClazz(){
		return clazz;
	}

	/**
	 * Needs both anchors attached and their owners to be PresentationFigures, or the casts fail.
	 * Example: source id "DecisionNodeFigure_DecisionNodeFigure1" and target id "B2" give
	 * "ADEdgeTO_from_DecisionNodeFigure_DecisionNodeFigure1_to_B2".
	 */
	public String getFigureId() {
		ControlFlowEdgeFigure fig = (ControlFlowEdgeFigure)this.owner.getFigure();
		String fromFigureString = ((PresentationFigure)fig.getSourceAnchor().getOwner()).getFigureId();
		String toFigureString = ((PresentationFigure)fig.getTargetAnchor().getOwner()).getFigureId();
		return  "ADEdgeTO_from_"+fromFigureString+"_to_"+toFigureString;	
	}
}
