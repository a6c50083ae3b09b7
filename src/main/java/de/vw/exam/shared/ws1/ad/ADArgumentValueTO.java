/*
 * Pairs a pooled argument, which is only referenced, with the expression given for it, which this
 * object owns.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import org.eclipse.emf.ecore.EObject;

/**
 * The value of an argument in an operation call node.
 */
public interface ADArgumentValueTO extends EObject {

	ADArgumentTO getArgument();
	void setArgument(ADArgumentTO value);
	ExamExpressionTO getValue();
	void setValue(ExamExpressionTO value);
}
