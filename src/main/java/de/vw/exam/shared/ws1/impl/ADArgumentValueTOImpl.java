/*
 * Pairs one operation argument with the expression given for it at a call node, both stored as
 * named features.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/**
 * Implementation of ADArgumentValueTO.
 */
public class ADArgumentValueTOImpl extends TOImpl implements ADArgumentValueTO {

	public ADArgumentTO getArgument() {
		return read("argument");
	}

	public void setArgument(ADArgumentTO value) {
		write("argument", value);
	}

	/**
	 * The value is an ExamExpressionTO, whose display text is joined from its fragments.
	 */
	public ExamExpressionTO getValue() {
		return read("value");
	}

	public void setValue(ExamExpressionTO value) {
		write("value", value);
	}
}
