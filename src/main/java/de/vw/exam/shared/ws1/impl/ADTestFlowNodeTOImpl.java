/*
 * A flow node standing for a test flow, holding that ADTestFlowTO and its own name as a plain
 * String, separate from the test flow's structured name.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;

/**
 * Implementation of ADTestFlowNodeTO.
 */
public class ADTestFlowNodeTOImpl extends ADNodeTOImpl implements ADTestFlowNodeTO {

	public ADTestFlowTO getTestFlow() {
		return read("testFlow");
	}

	public void setTestFlow(ADTestFlowTO value) {
		write("testFlow", value);
	}

	public String getName() {
		return read("name");
	}

	public void setName(String value) {
		write("name", value);
	}
}
