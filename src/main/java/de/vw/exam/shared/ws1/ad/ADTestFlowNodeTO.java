/*
 * A flow node referring to a test flow, with its own plain name string.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * A node calling a test flow.
 */
public interface ADTestFlowNodeTO extends ADNodeTO {

	ADTestFlowTO getTestFlow();
	void setTestFlow(ADTestFlowTO value);
	String getName();
	void setName(String value);
}
