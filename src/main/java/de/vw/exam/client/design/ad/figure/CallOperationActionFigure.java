/*
 * Draws an operation-call node as a rounded rectangle whose vertical ToolbarLayout stacks three
 * children in the order they are added. First comes a fixed «interruptibleAction» stereotype
 * label, then a horizontal row with an " EventData: " caption and a gray event-data value label,
 * then a horizontal row of the typed id label, "(", an argument figure and ")". The node given to
 * the constructor is kept and read later by the event-data size rule, by updatePresentation for
 * the icon and by getFigureId. The bounds of the event-data value label are handed out as the cell
 * editor rectangle.
 */
package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.diagram.figures.EntityFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.design.ad.util.AdConstants;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Graphical representation of a common call operation action.<br>
 * 
 * Structure:
 * 
 * 
 * ------------------
 * |<<stereotype>>	|	 			<- stereotypeLabel 		(can be zero-sized)
 * |   		 		|
 * |   Action_Name	|	<-NodeLabel with usability improvements 
 * ------------------
 *  
 *
 * 
 * 
 */
public class CallOperationActionFigure extends RoundedRectangle implements EntityFigure, PresentationFigure {

	/**
	 * Model node read lazily by the inner label's size calculation, updatePresentation and
	 * getFigureId, so reassigning it changes later layouts and ids.
	 */
	protected ADAbstractOperationCallNodeTO thisNode;
	/**
	 * Set when createLabelComposite runs; setArgumentFigure rebinds only this reference, not the
	 * child already added to the label composite.
	 */
	private IFigure argumentFigure;
	private Figure labelComposite;
	private TypedIdLabel label;
	private final Label triggeredActionStereotype;
	protected final Label eventDataLabel;
	private final Label eventDataName;
	private final Label toolTipLabel;
	/**
	 * Suffix appended to every non-empty id from getFigureId; stays empty until setFigureId is
	 * called.
	 */
	private String id = "";
	private Figure eventDataContainerFigure;
	
	public CallOperationActionFigure(ADAbstractOperationCallNodeTO callOpAct) {
		this.thisNode = callOpAct;
		// The tooltip label is built once from the operation's full display name, and setToolTip
		// installs it whatever figure is passed.
		final String opFullname = AdTools.getFullname(callOpAct.getOperation()).getDisplayText();
		toolTipLabel =  new Label(opFullname);
		ToolbarLayout layout =  new ToolbarLayout();
		this.setLayoutManager(layout);
		this.setOpaque(true);
		
		this.eventDataLabel = new Label(" EventData: ");
		this.eventDataName = new Label(){
			@Override
			protected Dimension calculateTextSize() {
				Dimension result =  super.calculateTextSize();
				String eventData = null;
				if(thisNode instanceof ADInterruptibleActionNodeTO){
					eventData = ((ADInterruptibleActionNodeTO) thisNode).getEventDataOutArgumentValue();
				}
				if(Util.isEmpty(eventData) || result.width<AdConstants.EVENT_DATA_NAME_LABEL_MIN_WIDTH){
					return new Dimension(AdConstants.EVENT_DATA_NAME_LABEL_MIN_WIDTH, eventDataLabel.getBounds().height);
				}
				return result;
			}
		};
		// Opaque so the light gray background set below is actually filled behind the value text.
		eventDataName.setOpaque(true);
		this.triggeredActionStereotype = new Label("«interruptibleAction»");
		// Adding order fixes the vertical order: stereotype on top, then the event-data row, then
		// the name row.
		this.add(triggeredActionStereotype);
		eventDataContainerFigure = new Figure();
		// A horizontal ToolbarLayout puts the caption to the left of the value label.
		eventDataContainerFigure.setLayoutManager(new ToolbarLayout(true));
		this.add(eventDataContainerFigure);
		eventDataContainerFigure.add(eventDataLabel);
		eventDataContainerFigure.add(eventDataName);
		eventDataName.setBackgroundColor(ColorConstants.lightGray);
		// createLabelComposite already assigns labelComposite, label and argumentFigure; this line
		// stores the same composite again.
		labelComposite = createLabelComposite();
		this.add(labelComposite);
	}

	
	public ITypedIdLabel getLabel() {
		return label;
	}


	/**
	 * Sets the figures tooltip to the label showing the operation's full name.
	 * The given figure is ignored.
	 * 
	 * @param f
	 */
	@Override
	public void setToolTip(IFigure f){
		super.setToolTip(toolTipLabel);
	}
	
	public Label getTriggeredActionStereotype() {
		return triggeredActionStereotype;
	}

	
	/**
	 * Each call builds a fresh composite and rebinds label and argumentFigure to its children;
	 * only the composite from the constructor is added to this figure.
	 */
	public Figure createLabelComposite() {
		labelComposite = new Figure();
		// MarginBorder takes top, left, bottom, right, so the spacing pads the left edge and the
		// gap pads the right.
		labelComposite.setBorder(new MarginBorder(0,AdConstants.LABELCOMPOSITE_SPACING,0,AdConstants.LABELCOMPOSITE_GAP));
		
		ToolbarLayout layout = new ToolbarLayout();
		// Horizontal row with the minor axis stretched, so the name, braces and arguments share
		// one height.
		layout.setVertical(false);
		layout.setStretchMinorAxis(true);
		labelComposite.setLayoutManager(layout);

		label = new TypedIdLabel();
		labelComposite.add(label);
		
		Label openBrace = new Label();
		openBrace.setText("(");
		labelComposite.add(openBrace);
		
		argumentFigure = createArgumentFigure();
		labelComposite.add(argumentFigure);
		
		Label closeBrace = new Label();
		closeBrace.setText(")");
		labelComposite.add(closeBrace);
		
		return labelComposite;
	}
	
	public IFigure getArgumentFigure() {
		return argumentFigure;
	}
	
	/**
	 * Overridable factory; by default the arguments are shown in a ListBoxFigure.
	 */
	protected IFigure createArgumentFigure() {
		return new ListBoxFigure();
	}

	
	public Rectangle getCellEditorRectangle() {
		// Returns a copy so the editor's changes cannot move the label itself.
		return eventDataName.getBounds().getCopy();
	}
	
	/**
	 * Sets the references to the argument figure.
	 * @param arg
	 */
	public void setArgumentFigure(ArgumentValueFigure arg) {
		this.argumentFigure = arg;
	}
	
	/** 
	 * Adapter usage
	 * 
	 */
	public void updatePresentation(EObject model) {
		// Only with a node and operation present is the label icon taken from the operation's
		// workbench adapter image descriptor.
		if(thisNode != null && thisNode.getOperation() != null) {
			IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(thisNode.getOperation(), IWorkbenchAdapter.class);
			label.setIcon(ImageHelper.getImage(adp.getImageDescriptor(thisNode.getOperation())));
		}
	}
	
	/**
	 * The node kind picks the prefix, then the region decides the suffix. A region without an
	 * enclosing region is tested first, so a top-level synchronized region still gives the plain
	 * id. Example: an action node in a nested synchronized region with id "3" gives
	 * "CallOperationActionFigure_CallOperationActionFigure_SynchronizedRegionFigure3". Other node
	 * or region kinds give "".
	 */
	@Override
	public String getFigureId() {
		
		//Action is In a CallOperationActionFigure
		if(this.thisNode instanceof ADActionNodeTO) {
			
			if(this.thisNode.getRegion().getRegion() == null){
				return "CallOperationActionFigure_CallOperationActionFigure"+id;
			}
			//Action is In a SynchronizedRegion
			else if(this.thisNode.getRegion() instanceof ADSynchronizedRegionTO){
				return "CallOperationActionFigure_CallOperationActionFigure_SynchronizedRegionFigure"+id;
			}
			//Action is In a InvisibleRegionFigure
			else if(this.thisNode.getRegion() instanceof ADJoinForkRegionTO){
				return "CallOperationActionFigure_CallOperationActionFigure_InvisibleRegionFigure"+id;
			}
			//Action is In a SubActivityRegionFigure
			else if(this.thisNode.getRegion() instanceof ADSubActivityRegionTO){
				return "CallOperationActionFigure_CallOperationActionFigure_SubActivityRegionFigure"+id;
			}
		}
		//handling of interruptibleFigure
		else if(this.thisNode instanceof ADInterruptibleActionNodeTO){
			if(this.thisNode.getRegion().getRegion() == null) {
					return "InterrubtibleActionFigure_InterrubtibleActionFigure"+id;
			}
			else if(this.thisNode.getRegion() instanceof ADSynchronizedRegionTO) {
					return "InterrubtibleActionFigure_InterrubtibleActionFigure_SynchronizedRegionFigure"+id;
			}
			else if(this.thisNode.getRegion() instanceof ADJoinForkRegionTO) {
					return "InterrubtibleActionFigure_InterrubtibleActionFigure_InvisibleRegionFigure"+id;
			}
			else if(this.thisNode.getRegion() instanceof ADSubActivityRegionTO) {
					return "InterrubtibleActionFigure_InterrubtibleActionFigure_SubActivityRegionFigure"+id;
			}
		}
		return "";
	}
	
	public Label getEventDataLabel() {
		return eventDataLabel;
	}


	public Label getEventDataName() {
		return eventDataName;
	}
	
	public Figure getEventDataContainerFigure(){
		return this.eventDataContainerFigure;
	}


	/**
	 * Only changes the suffix for later getFigureId calls; nothing is repainted.
	 */
	public void setFigureId(String newString) {
		this.id = newString;
		
	}
}
