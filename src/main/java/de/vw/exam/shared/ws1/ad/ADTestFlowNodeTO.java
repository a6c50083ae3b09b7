package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

/**
 * A node calling a test flow.
 */
public interface ADTestFlowNodeTO extends ADNodeTO {

	BooleanOrNull getShowFullname();
	void setShowFullname(BooleanOrNull value);
	ADTestFlowTO getTestFlow();
	void setTestFlow(ADTestFlowTO value);
	String getName();
	void setName(String value);
}
