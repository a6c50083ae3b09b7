package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.draw2d.WaypointsPersister;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Command to reconnect the start or target of an link.
 */

public class ReconnectEdgeCommand extends ReconnectLinkSourceCommand {
	private ADEdgeTO		 adLink;
	private ADNodeTO		 oldSourceOrTarget;
	private ADNodeTO		 newSourceOrTargetNode;
	private ADNodeTO		 otherSourceOrTargetNode;
	private boolean			 isSource;
	private CompoundCommand	 reconnectChildrend		= new CompoundCommand();
	private ArrayList<Point>	waypoints		= new ArrayList<Point>();
	private ExamExpressionTO	oldGuard;

	public ReconnectEdgeCommand(ADEdgeTO adLink, ADNodeTO newSourceOrTarget, boolean isSource) {
		super(adLink, newSourceOrTarget);
		setLabel("Reconnect Link");
		this.adLink = adLink;
		if (isSource) {
			oldSourceOrTarget = adLink.getFromNode();
			otherSourceOrTargetNode = (ADNodeTO) adLink.getToNode();
		} else {
			oldSourceOrTarget = (ADNodeTO) adLink.getToNode();
			otherSourceOrTargetNode = adLink.getFromNode();
		}
		newSourceOrTargetNode = newSourceOrTarget;
		this.isSource = isSource;
	}

	/**
	 * Builds the source/target pair the link would have after the reconnect and lets AdTools
	 * decide whether an edge may run between them.
	 */
	private boolean checkThreads() {
		ADNodeTO source = null;
		ADNodeTO target;
		// get new source or target
		if (isSource) {
			source = newSourceOrTargetNode;
			target = (ADNodeTO) adLink.getToNode();
		} else {
			source = adLink.getFromNode();
			target = newSourceOrTargetNode;
		}
		return AdTools.canCreateEdgeBetween(source, target);
	}

	@Override
	public boolean canExecute() {
		// allowed to draw a fork (or join) even when there is already one ...
		if (AdTools.isControlFork(oldSourceOrTarget)) {
			return true;
		}

		if ((oldSourceOrTarget != null) && (newSourceOrTargetNode != null)) {

			// must not be the same node as it was before.
			if (oldSourceOrTarget.equals(newSourceOrTargetNode)) {
				return false;
			}

			if (isSource) {
				// may not reconnect source from/to end-node (= in an end-node
				// ends an edge, but does not start one!)
				if (newSourceOrTargetNode instanceof ADEndNodeTO) {
					return false;
				}
				// see if target already has this source as input-edge...
				for (AbstractEdgeTO l : adLink.getToNode().getInEdges()) {
					if (l.getFromNode().equals(newSourceOrTargetNode)) {
						return false;
					}
				}
			} else {
				// may not reconnect target from/to start-node (= in an
				// start-node starts an edge, but there is no end...)
				if (newSourceOrTargetNode instanceof ADStartNodeTO) {
					return false;
				}
				// see if source already has this target as output-edge...
				for (AbstractEdgeTO l : adLink.getFromNode().getOutEdges()) {
					if (l.getToNode().equals(newSourceOrTargetNode)) {
						return false;
					}
				}
			}
			// Reached only when both ends are non-null, differ, and the new end would not
			// duplicate an existing edge.
			return checkThreads();
		}
		return false;
	}

	@Override
	public void execute() {
		// The guard and waypoints are captured here, not in the constructor, so undo restores the
		// state at execute time. The guard is copied because redo clears it on a source change.
		oldGuard = NameUtil.copy(adLink.getGuardCondition());
		waypoints.addAll(WaypointsPersister.fromString(adLink.getWaypoints()));
		// If the check fails, the link is left unchanged, but the guard and waypoints captured
		// above stay recorded.
		if (canExecute()) {
			redo();
		}
	}

	@Override
	public void undo() {
		if (isSource) {
			adLink.setFromNode(oldSourceOrTarget);
			// Only a source change clears the guard in redo, so only that branch restores it.
			adLink.setGuardCondition(oldGuard);
		} else {
			adLink.setToNode(oldSourceOrTarget);
		}
		reconnectChildrend.undo();
		adLink.setWaypoints(WaypointsPersister.toString(waypoints));
	}

	@Override
	public void redo() {
		// The old route's bend points no longer fit the new end, so redo drops them and undo
		// writes the saved ones back.
		adLink.setWaypoints(null);
		reconnectChildrend.execute();
		if (isSource) {
			adLink.setFromNode(newSourceOrTargetNode);
			adLink.setToNode(null);
			adLink.setToNode(otherSourceOrTargetNode);
			// A moved source loses its guard condition. A moved target keeps it.
			adLink.setGuardCondition(null);
		} else {
			adLink.setToNode(newSourceOrTargetNode);
			adLink.setFromNode(null);
			adLink.setFromNode(otherSourceOrTargetNode);
		}
	}

}
