package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.EntityFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.design.ad.edit.SynchronizedRegionEditPart;
import de.vw.exam.client.design.ad.util.AdConstants;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

/**
 * Implements a sync region analogous to an uml interruptible region.
 */
public class SynchronizedRegionFigure extends RectangleFigure implements
        EntityFigure, PresentationFigure {
    /** The container figure, the active region. */
    private final ContainerNodeFigure container;
    /** Header of this figure. */
    private Figure header;
    /** The typed id label. */
    private TypedIdLabel objectLabel;
    /** The edit part of this figure. */
    private final SynchronizedRegionEditPart editPart;
    /** Node to create an unique figure id */
    private final ADNodeTO thisNode;
    /** An id to create an unique figure id */
    private String id = "";
    private String index;
    /**
     * Standard ctor.
     * 
     * @param ep
     *            the parent edit part.
     */
    public SynchronizedRegionFigure(final ADNodeTO node, final SynchronizedRegionEditPart ep) {
    	thisNode = node;
        // The edit part must be set before createLabelComposite runs, because that method reads
        // its model for the header text.
        this.editPart = ep;

        // Region figure gets set to border only
        XYLayout layout = new XYLayout();
        // Header and container are placed by explicit XYLayout constraints, not flowed.
        this.setLayoutManager(layout);

        // our header (border 1 and label 'SynchronizedRegion')
        header = createLabelComposite();
        // This replaces the MarginBorder that createLabelComposite set on the header.
        header.setBorder(new LineBorder(1));

        // and the container node
        container = new ContainerNodeFigure(node);
        
        // add header and container to this region figure
        this.add(header);
        // The container is added after the header, so it paints above the header where they
        // overlap.
        this.add(container);

        this.setOutline(true);
    }

    /**
     * Creates a simple label composite with demo text capablities.
     * 
     * @return the composite.
     */
    public Figure createLabelComposite() {
        // Each call also replaces the header, index and objectLabel fields.
        Label titleLabel;
        header = new Figure();
        header.setBorder(new MarginBorder(0, AdConstants.LABELCOMPOSITE_SPACING, 0, AdConstants.LABELCOMPOSITE_GAP));

        ToolbarLayout layout = new ToolbarLayout();
        layout.setVertical(false);
        layout.setStretchMinorAxis(true);
        layout.setSpacing(10);
        header.setLayoutManager(layout);
        
        // "1" is used when the model has no name.
        index = "1";
        if(AdTools.getName(editPart.getCastedModel())!= null) {
        	index = AdTools.getName(editPart.getCastedModel());
        }
        objectLabel = new TypedIdLabel(index, null);
        titleLabel = new Label("SynchronizedRegion");
        header.add(titleLabel);

        header.add(objectLabel);

        return header;
    }

    /**
     * Returns <tt>true</tt>.
     * 
     * @return the value.
     */
    public boolean useLocalCoordinates() {
        // Child bounds are relative to this figure's top-left corner, so the XYLayout constraints
        // move with the region.
        return true;
    }

    public void updatePresentation(EObject model) {
    }

    public ITypedIdLabel getLabel() {
        return objectLabel;
    }

    public Rectangle getCellEditorRectangle() {
        // The whole region's bounds are returned, not just the label's. A copy is returned so
        // callers cannot move the figure.
        return this.getBounds().getCopy();
    }

    /**
     * Returns the container.
     * 
     * @return the container.
     */
    public ContainerNodeFigure getContainer() {
        return container;
    }

    public Figure getHeader() {
        return header;
    }

	public void setFigureId(String newString) {
		id = newString;
	}

	@Override
	public String getFigureId() {

		// A top-level region gets the plain prefix. Example: id "2" nested in a synchronized
		// region gives
		// "SynchronizedRegionFigure_SynchronizedRegionFigure_SynchronizedRegionFigure2".
		if (thisNode.getRegion().getRegion() == null) {
			return ("SynchronizedRegionFigure_SynchronizedRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSynchronizedRegionTO) {
			return ("SynchronizedRegionFigure_SynchronizedRegionFigure_SynchronizedRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADJoinForkRegionTO) {
			return ("SynchronizedRegionFigure_SynchronizedRegionFigure_InvisibleRegionFigure" + id);
		} else if (thisNode.getRegion() instanceof ADSubActivityRegionTO) {
			return ("SynchronizedRegionFigure_SynchronizedRegionFigure_SubActivityRegionFigure" + id);
		} else
			return ("SynchronizedRegionFigure_SynchronizedRegionFigure" + id);

	}
}
