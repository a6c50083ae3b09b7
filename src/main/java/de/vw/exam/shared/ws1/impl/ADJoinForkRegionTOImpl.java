/*
 * A region whose start node is narrowed to ADMultiStartNodeTO, read from the same startNode
 * feature as its base.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMultiStartNodeTO;

/**
 * Implementation of ADJoinForkRegionTO.
 */
public class ADJoinForkRegionTOImpl extends ADAbstractRegionTOImpl implements ADJoinForkRegionTO {

	public ADMultiStartNodeTO getStartNode() {
		return read("startNode");
	}
}
