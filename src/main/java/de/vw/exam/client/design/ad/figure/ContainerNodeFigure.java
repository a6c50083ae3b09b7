package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.EntityFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

/**
 * Invisible Figure which thisNode as container.
 * For the Actions in it theresn't any difference between that the
 * InvisibleRegionFigure contain the action/child or that the SynchronizedRegionFigure
 * contains it. the Only thing we really need to know is that the action is in the container.
 * So thats why we don't care what's the suoerior of the container, which contain the action as well.
 *
 */
public class ContainerNodeFigure extends RectangleFigure implements EntityFigure, PresentationFigure {

	private ADNodeTO thisNode;
	private String id = "";

	/**
	 * @param node
	 */
	public ContainerNodeFigure(ADNodeTO node) {
		XYLayout layout = new XYLayout();
		this.setLayoutManager(layout);
		this.thisNode = node;
	}
	
	@Override
	public boolean useLocalCoordinates() {
		// Child bounds are relative to this container, which matches the XYLayout constraints of
		// the nested nodes.
		return true;
	}
	
	/** 
	 * Adapter usage
	 * 
	 */
	public void updatePresentation(EObject model) {
		// nothing here
	}

	public ITypedIdLabel getLabel() {
		// This figure has no label and no cell editor area. Callers get null from both methods.
		return null;
	}

	public Rectangle getCellEditorRectangle() {
		return null;
	}

	/**
	 * Unlike the other figures, this never returns "". Any case not matched below falls through to
	 * the generic container id.
	 */
	@Override
	public String getFigureId() {
	
			//Node is in InvisibleRegionFigure
			if(this.thisNode instanceof ADJoinForkRegionTO) {
				if(this.thisNode.getRegion().getRegion() == null){
					return "InvisibleRegionFigure_InvisibleRegionFigure"+id;
				}
				//InvisibleRegionFigure is in a Container
				else if(this.thisNode.getRegion().getRegion().getRegion() != null){
					return "ContainerNodeFigure_ContainerNodeFigure"+id;
				}
				//InvisibleRegionFigure is in a SynchronizedRegionFigure
				else if(this.thisNode.getRegion() instanceof ADSynchronizedRegionTO){
					return "InvisibleRegionFigure_InvisibleRegionFigure_SynchronizedRegionFigure"+id;
				}
				//InvisibleRegionFigure is in a InvisibleRegionFigure
				else if(this.thisNode.getRegion() instanceof ADJoinForkRegionTO){
					return "InvisibleRegionFigure_InvisibleRegionFigure_InvisibleRegionFigure"+id;
				}
				//InvisoibleRegionFigure is in a SubActivityRegionFigure
				else if(this.thisNode.getRegion() instanceof ADSubActivityRegionTO){
					return "InvisibleRegionFigure_InvisibleRegionFigure_SubActivityRegionFigure"+id;
				}
			}
			//Node is in SubActivityRegionFigure
			else if(this.thisNode instanceof ADSubActivityRegionTO) {
				if(this.thisNode.getRegion().getRegion() == null){
					return "SubActivityRegionFigure_SubActivityRegionFigure"+id;
				}
				//SubActivityRegionFigure is in a SynchronizedRegionFigure
				else if(this.thisNode.getRegion() instanceof ADSynchronizedRegionTO){
					return "SubActivityRegionFigure_SubActivityRegionFigure_SynchronizedRegionFigure"+id;
				}
				//SubActivityRegionFigure is in a InvisibleRegionFigure
				else if(this.thisNode.getRegion() instanceof ADJoinForkRegionTO){
					return "SubActivityRegionFigure_SubActivityRegionFigure_InvisibleRegionFigure"+id;
				}
				//SubActivityRegionFigure is in a SubActivityRegionFigure
				else if(this.thisNode.getRegion() instanceof ADSubActivityRegionTO){
					return "SubActivityRegionFigure_SubActivityRegionFigure_SubActivityRegionFigure"+id;
				}
				//SubActivityRegionFigure is in a Container					
				else if(this.thisNode.getRegion().getRegion().getRegion() != null){
					return "ContainerNodeFigure_ContainerNodeFigure"+id;
				}
			}
			// Node is a regular Node in a contanier
		
			return "ContainerNodeFigure_ContainerNodeFigure"+id;

	}


	public void setFigureId(String newString) {
		this.id = newString;
		
	}
	
}
