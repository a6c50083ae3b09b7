/*
 * Draws an activity initial node as one icon label laid out by a ToolbarLayout, and hands out that
 * label and its bounds for in-place editing. getFigureId builds an id from a fixed prefix, a
 * suffix picked by the type of the node's region, and the string last passed to setFigureId.
 */
package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.EntityFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;

/**
 * Acts as a simple initial node figure. Shows an icon and that's it.
 */
public class InitialNodeFigure extends Figure implements EntityFigure,
		PresentationFigure {
	/** The label. */
	private final TypedIdLabel activityInitialNode;
	/** The image for this icon. */
	private final Image img = ImageHelper.getImage(ImageConstants.START_NODE);
	/**
	 * Node whose region decides the id suffix; getFigureId reads its region, so that region must
	 * not be null.
	 */
	private ADNodeTO thisNode;
	/** An id to create an unique figure id */
	private String id = "";

	/**
	 * Ctor. initializes the label.
	 */
	public InitialNodeFigure(final ADNodeTO node) {
		thisNode = node;
		activityInitialNode = new TypedIdLabel(img);
		setLayoutManager(new ToolbarLayout());

		add(activityInitialNode);
	}

	public ITypedIdLabel getLabel() {
		return activityInitialNode;
	}

	public Rectangle getCellEditorRectangle() {
		// Returns a copy, so a caller changing the rectangle cannot move the label.
		return activityInitialNode.getBounds().getCopy();
	}

	public void updatePresentation(EObject model) {
	}

	public void setFigureId(String newString) {
		id = newString;
	}

	@Override
	public String getFigureId() {

		// The top-level test runs first, so a synchronized region that has no enclosing region
		// still gets the plain prefix.
		if (thisNode.getRegion().getRegion() == null) {
			return ("InitialNodeFigure_InitialNodeFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSynchronizedRegionTO) {
			return ("InitialNodeFigure_InitialNodeFigure_SynchronizedRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADJoinForkRegionTO) {
			return ("InitialNodeFigure_InitialNodeFigure_InvisibleRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSubActivityRegionTO) {
			// Any other region type falls through to the same plain prefix as a top-level region.
			return ("InitialNodeFigure_InitialNodeFigure_SubActivityRegionFigure" + id);
		} else
			return ("InitialNodeFigure_InitialNodeFigure" + id);

	}
}
