/*
 * A region with a plain ADStartNodeTO start node and a synchronization variable name stored as a
 * String feature.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

/**
 * Implementation of ADSynchronizedRegionTO.
 */
public class ADSynchronizedRegionTOImpl extends ADAbstractRegionTOImpl implements ADSynchronizedRegionTO {

	public ADStartNodeTO getStartNode() {
		return read("startNode");
	}

	public String getSynchronizationVariable() {
		return read("synchronizationVariable");
	}

	public void setSynchronizationVariable(String value) {
		write("synchronizationVariable", value);
	}
}
