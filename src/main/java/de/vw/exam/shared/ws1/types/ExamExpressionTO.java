package de.vw.exam.shared.ws1.types;

/**
 * An expression (guard, argument value).
 */
public interface ExamExpressionTO extends ExpandedReferencingStringTO {
}
