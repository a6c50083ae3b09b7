/*
 * Hands each text type's interface to ExamMeta.create and returns the result. It holds no state,
 * so the single instance in TypesMeta serves all callers.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.ExamMeta;

/**
 * Creates the text types.
 */
public class TypesFactory {

	public ExamExpressionTO createExamExpressionTO() {
		return ExamMeta.create(ExamExpressionTO.class);
	}

	public ExpandedReferencingStringTO createExpandedReferencingStringTO() {
		return ExamMeta.create(ExpandedReferencingStringTO.class);
	}

	public FullnameTO createFullnameTO() {
		return ExamMeta.create(FullnameTO.class);
	}

	public TextPlainTO createTextPlainTO() {
		return ExamMeta.create(TextPlainTO.class);
	}

	public TextReferenceTO createTextReferenceTO() {
		return ExamMeta.create(TextReferenceTO.class);
	}
}
