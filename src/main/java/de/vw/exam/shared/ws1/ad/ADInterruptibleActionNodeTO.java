/*
 * Adds a single plain-string feature, at feature id 14, to the operation call node.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * An action calling an operation that can be interrupted by events.
 */
public interface ADInterruptibleActionNodeTO extends ADAbstractOperationCallNodeTO {

	String getEventDataOutArgumentValue();
	void setEventDataOutArgumentValue(String value);
}
