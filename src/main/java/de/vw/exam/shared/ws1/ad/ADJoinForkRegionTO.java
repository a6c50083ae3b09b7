/*
 * A region whose start node is narrowed to the fork, ADMultiStartNodeTO.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * A join/fork region.
 */
public interface ADJoinForkRegionTO extends ADAbstractRegionTO {

	ADMultiStartNodeTO getStartNode();
}
