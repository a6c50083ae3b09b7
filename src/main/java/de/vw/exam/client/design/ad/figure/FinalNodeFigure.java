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
 * A simple activity final node figure. This figure is used to draw activity
 * final nodes on the canvas. NOTE: The figure itself does not have any user
 * visible content/label.
 */
public class FinalNodeFigure extends Figure implements EntityFigure,
        PresentationFigure {
    /** The label that contains only an icon and no visible text. */
    private final TypedIdLabel activityFinalNode;
    /** The image for an activity final node. */
    private final Image img = ImageHelper.getImage(ImageConstants.END_NODE);
    /** Node to create an unique figure id */
    private final ADNodeTO thisNode;
    /** An id to create an unique figure id */
    private String id = "";

    /**
     * Standard ctor of the activity final node figure.
     */
    public FinalNodeFigure(final ADNodeTO node) {
    	// The node is used only to build the figure id. Its region must be non-null whenever
    	// getFigureId is called.
    	thisNode = node;
        activityFinalNode = new TypedIdLabel(img);
        setLayoutManager(new ToolbarLayout());

        // The icon label is the only child, so the ToolbarLayout sizes this figure to the end-node
        // image.
        add(activityFinalNode);
    }

    public ITypedIdLabel getLabel() {
        return activityFinalNode;

    }

    public Rectangle getCellEditorRectangle() {
        // A copy is returned so that callers can change the rectangle without moving the label.
        return activityFinalNode.getBounds().getCopy();
    }

    public void updatePresentation(EObject model) {
    }

	public void setFigureId(String newId) {
		id = newId;
	}

	@Override
	public String getFigureId() {
		// A region whose own parent region is null means a top-level node, which gets the plain
		// prefix whatever the region type. The id suffix stays empty until setFigureId is called.
		if(thisNode.getRegion().getRegion() ==null){
			return ("FinalNodeFigure_FinalNodeFigure" + id);
		}
		else if(thisNode.getRegion() instanceof ADJoinForkRegionTO){
			return ("FinalNodeFigure_FinalNodeFigure_InvisibleRegionFigure" + id);
		}	
		else if(thisNode.getRegion() instanceof ADSynchronizedRegionTO){
			return ("FinalNodeFigure_FinalNodeFigure_SynchronizedRegionFigure" + id);
		}
		else if(thisNode.getRegion() instanceof ADSubActivityRegionTO){
			return ("FinalNodeFigure_FinalNodeFigure_SubActivityRegionFigure" + id);
		}
		else
			return ("FinalNodeFigure_FinalNodeFigure" + id);

	}
}
