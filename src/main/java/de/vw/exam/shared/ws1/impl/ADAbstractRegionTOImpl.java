/*
 * Base of regions, which are themselves nodes holding a start node, passage nodes and end nodes;
 * subclasses override getStartNode to narrow its type.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADAbstractStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

/**
 * Base of the regions; the start node feature is declared by each concrete region.
 */
public abstract class ADAbstractRegionTOImpl extends ADNodeTOImpl implements ADAbstractRegionTO {

	/**
	 * Reads the same startNode feature that subclasses narrow to ADStartNodeTO or
	 * ADMultiStartNodeTO.
	 */
	public ADAbstractStartNodeTO getStartNode() {
		return read("startNode");
	}

	public EList<ADNodeTO> getPassageNodes() {
		return read("passageNodes");
	}

	public EList<ADEndNodeTO> getEndNodes() {
		return read("endNodes");
	}
}
