/*
 * Common edge view: each subtype narrows getFromNode, while toNode can point at any node, comments
 * included.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

/**
 * An edge of an activity diagram.
 */
public interface ADAbstractEdgeTO extends AbstractEdgeTO {

	String getLocalId();
	void setLocalId(String value);
	String getWaypoints();
	void setWaypoints(String value);
	ADAbstractNodeTO getFromNode();
	ADAbstractNodeTO getToNode();
	void setToNode(ADAbstractNodeTO value);
	ADActivityDiagramCTO getDiagram();
}
