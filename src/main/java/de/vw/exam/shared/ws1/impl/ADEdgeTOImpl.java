/*
 * A flow edge between flow nodes that carries a guard expression, narrowing the inherited source
 * node type to ADNodeTO and adding its setter.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/**
 * Implementation of ADEdgeTO.
 */
public class ADEdgeTOImpl extends ADAbstractEdgeTOImpl implements ADEdgeTO {

	/**
	 * The guard is an ExamExpressionTO, so its text is built from fragments.
	 */
	public ExamExpressionTO getGuardCondition() {
		return read("guardCondition");
	}

	public void setGuardCondition(ExamExpressionTO value) {
		write("guardCondition", value);
	}

	public ADNodeTO getFromNode() {
		return read("fromNode");
	}

	public void setFromNode(ADNodeTO value) {
		write("fromNode", value);
	}
}
