/*
 * A region with a plain start node and a string naming its synchronization variable.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * A synchronized region.
 */
public interface ADSynchronizedRegionTO extends ADAbstractRegionTO {

	ADStartNodeTO getStartNode();
	String getSynchronizationVariable();
	void setSynchronizationVariable(String value);
}
