/*
 * Shared base of activity diagram edges. It stores the local id, waypoints and both end nodes as
 * named features through read and write, and finds its diagram through the source node.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;

/**
 * Base of the activity diagram edges (contained in their source node).
 */
public abstract class ADAbstractEdgeTOImpl extends TOImpl implements ADAbstractEdgeTO {

	public String getLocalId() {
		return read("localId");
	}

	public void setLocalId(String value) {
		write("localId", value);
	}

	public String getWaypoints() {
		return read("waypoints");
	}

	public void setWaypoints(String value) {
		write("waypoints", value);
	}

	/**
	 * No setter here; ADEdgeTOImpl and ADCommentLinkTOImpl redeclare fromNode with a narrower node
	 * type and add their own setter.
	 */
	public ADAbstractNodeTO getFromNode() {
		return read("fromNode");
	}

	public ADAbstractNodeTO getToNode() {
		return read("toNode");
	}

	public void setToNode(ADAbstractNodeTO value) {
		write("toNode", value);
	}

	/** The diagram of the source node. */
	public ADActivityDiagramCTO getDiagram() {
		// Gives null when there is no source node; otherwise it returns whatever that node finds
		// by climbing its containers.
		return getFromNode() == null ? null : getFromNode().getDiagram();
	}
}
