/*
 * A control flow edge, owned by its source node through fromNode, that also owns its guard
 * expression.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/**
 * A control flow edge.
 */
public interface ADEdgeTO extends ADAbstractEdgeTO {

	ExamExpressionTO getGuardCondition();
	void setGuardCondition(ExamExpressionTO value);
	ADNodeTO getFromNode();
	void setFromNode(ADNodeTO value);
}
