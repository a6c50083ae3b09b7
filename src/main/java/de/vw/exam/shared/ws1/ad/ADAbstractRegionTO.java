/*
 * A flow node that owns other flow nodes, namely one start node plus lists of passage nodes and
 * end nodes, so regions can nest inside regions.
 */
package de.vw.exam.shared.ws1.ad;

import org.eclipse.emf.common.util.EList;

/**
 * A region: a node containing a start node, passage nodes and end nodes.
 */
public interface ADAbstractRegionTO extends ADNodeTO {

	ADAbstractStartNodeTO getStartNode();
	EList<ADNodeTO> getPassageNodes();
	EList<ADEndNodeTO> getEndNodes();
}
