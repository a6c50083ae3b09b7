package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/**
 * An expression.
 */
public class ExamExpressionTOImpl extends ExpandedReferencingStringTOImpl implements ExamExpressionTO {
}
