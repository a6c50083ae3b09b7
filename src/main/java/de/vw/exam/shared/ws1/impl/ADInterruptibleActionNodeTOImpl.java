/*
 * An operation call node that also stores an event data out argument value as a plain String, not
 * as an expression.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;

/**
 * Implementation of ADInterruptibleActionNodeTO.
 */
public class ADInterruptibleActionNodeTOImpl extends ADAbstractOperationCallNodeTOImpl implements ADInterruptibleActionNodeTO {

	public String getEventDataOutArgumentValue() {
		return read("eventDataOutArgumentValue");
	}

	public void setEventDataOutArgumentValue(String value) {
		write("eventDataOutArgumentValue", value);
	}
}
