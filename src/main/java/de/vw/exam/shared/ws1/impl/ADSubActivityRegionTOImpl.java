/*
 * A region whose start node is narrowed to ADStartNodeTO; the diagram's root region is of this
 * type.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;

/**
 * Implementation of ADSubActivityRegionTO.
 */
public class ADSubActivityRegionTOImpl extends ADAbstractRegionTOImpl implements ADSubActivityRegionTO {

	public ADStartNodeTO getStartNode() {
		return read("startNode");
	}
}
