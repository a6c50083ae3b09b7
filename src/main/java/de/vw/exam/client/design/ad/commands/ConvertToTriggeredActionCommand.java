/*
 * Swaps an operation-call node in an activity diagram between its plain and interruptible
 * (triggered) forms as an undoable GEF command. The constructor takes the node and the diagram
 * from the edit part. Before the first redo, execute saves the event data and copies of the
 * outgoing guard conditions, because the conversion clears those guards. Both redo and undo go
 * through the flag-based convert, which picks the direction, keeps the menu action's check state
 * in step and hands the attribute and edge transfer to the node-to-node convert. A root-changed
 * notification follows whenever the swapped node sits in a top-level region.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.design.ad.actions.ConvertedToInterruptibleAction;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ActivityDiagramMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.gef.commands.Command;

public class ConvertToTriggeredActionCommand extends Command {
	private ADNodeTO orginalNode;
	private ADNodeTO convertedNode;
	private ADActivityDiagramCTO diagram;
	private ConvertedToInterruptibleAction action;
	
	/**
	 * Keyed by the edge objects themselves; the conversion moves the same edges between nodes, so
	 * undo finds them again on the original.
	 */
	private final HashMap<ADEdgeTO, ExamExpressionTO> guardConditions = new HashMap<ADEdgeTO, ExamExpressionTO>();
	
	private String oldEventData;

	public ConvertToTriggeredActionCommand(CallOperationActionEditPart actionEditPart, ConvertedToInterruptibleAction action) {
		super("Convert To Triggered Action");
		
		this.orginalNode = actionEditPart.getCastedModel();
		this.diagram = orginalNode.getDiagram();
		this.action = action;
	}

	
	@Override
	public boolean canExecute() {
		return true;
	}
	
	public void execute() {
		if (orginalNode instanceof ADInterruptibleActionNodeTO) {
			oldEventData = ((ADInterruptibleActionNodeTO)orginalNode).getEventDataOutArgumentValue();
		}
		for (ADEdgeTO e : orginalNode.getOutEdges()) {
			guardConditions.put(e, NameUtil.copy(e.getGuardCondition()));
		}
		redo();
	}
	
	public void undo() {
		// Converts back first, because that transfer sets every moved out-edge guard to null; the
		// saved guards and event data are only written afterwards.
		boolean refreshRootNode = convert(orginalNode instanceof ADInterruptibleActionNodeTO, true);
		
		if (orginalNode instanceof ADInterruptibleActionNodeTO) {
			((ADInterruptibleActionNodeTO)orginalNode).setEventDataOutArgumentValue(oldEventData);
		}
		for (ADEdgeTO e : orginalNode.getOutEdges()) {
			e.setGuardCondition(guardConditions.get(e));
		}
		
		if (refreshRootNode) {
			AdTools.notifyRootNodeChanged(diagram);
		}
	}
	
	public void redo() {
		// On redo, the toggle is checked exactly when the original is an ADActionNodeTO; undo
		// checks it when the original is interruptible.
		if (convert((orginalNode instanceof ADActionNodeTO), false)) {
			AdTools.notifyRootNodeChanged(diagram);
		}
	}
	
	
	private boolean convert(boolean checked, boolean undo) {
		boolean refreshRootNode = false;
		
		if (undo) {
			action.setChecked(checked);
			return convert((ADAbstractOperationCallNodeTO)convertedNode, (ADAbstractOperationCallNodeTO)orginalNode);
		} else {
			// Set after the first run, so redo reuses the node created then instead of building a
			// new one each time.
			if (convertedNode != null) {
				action.setChecked(checked);
				return convert((ADAbstractOperationCallNodeTO)orginalNode, (ADAbstractOperationCallNodeTO)convertedNode);
			} else {
				// First run only: the target node is created with the opposite type to the
				// original.
				if (orginalNode instanceof ADInterruptibleActionNodeTO) {
					convertedNode = ActivityDiagramMeta.FACTORY.createADActionNodeTO();
				} else if (orginalNode instanceof ADActionNodeTO) {
					convertedNode = ActivityDiagramMeta.FACTORY.createADInterruptibleActionNodeTO();
				}
				
				refreshRootNode = convert((ADAbstractOperationCallNodeTO)orginalNode, (ADAbstractOperationCallNodeTO)convertedNode);
				action.setChecked(checked);
				return refreshRootNode;
			}
		}
	}
	
	
	private boolean convert(ADAbstractOperationCallNodeTO oldNode, ADAbstractOperationCallNodeTO newNode) {
		newNode.setClazz(oldNode.getClazz());
		newNode.setDocumentStepInReport(oldNode.isDocumentStepInReport());
		newNode.setHeight(oldNode.getHeight());
		newNode.setLocalId(oldNode.getLocalId());
		newNode.setOperation(oldNode.getOperation());
		newNode.setOrientation(oldNode.getOrientation());
		newNode.setShowClassName(oldNode.getShowClassName());
		newNode.setShowFullname(oldNode.getShowFullname());
		newNode.setWidth(oldNode.getWidth());
		newNode.setX(oldNode.getX());
		newNode.setY(oldNode.getY());
		// Each list is copied before looping, so the iteration does not depend on whether adding
		// an element to the new node changes the old node's list.
		for (ADArgumentValueTO av : new ArrayList<ADArgumentValueTO>(oldNode.getArgumentValues())) {
			newNode.getArgumentValues().add(av);
		}
		for (ADAbstractEdgeTO e : new ArrayList<ADAbstractEdgeTO>(oldNode.getInEdges())) {
			newNode.getInEdges().add(e);
		}
		for (ADEdgeTO e : new ArrayList<ADEdgeTO>(oldNode.getOutEdges())) {
			e.setGuardCondition(null);
			newNode.getOutEdges().add(e);
		}
		// Captured before detaching, so the new node goes into the same region; the return value
		// reports whether that region is top-level, meaning it has no region of its own.
		ADAbstractRegionTO oldParent = oldNode.getRegion();
		DiagramTools.removeParent(oldNode);
		if (oldParent.getRegion() == null) {
			AdTools.notifyRootNodeChanged(diagram);
		}
		DiagramTools.setParent(newNode, oldParent, diagram);
		
		return (oldParent.getRegion() == null);
	}
}
