/*
 * Builds the expression "mode == " followed by a reference to lit.mode.eco that is shown as 'ECO'.
 * The test stores it with NameUtil.getDatabaseText and converts it back with TypedIdUtil, which
 * uses the original fragments to restore the references. As a *PlainTest it is skipped by the
 * workbench test application.
 */
package de.vw.exam.client.common.ui.id.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

/**
 * The stored (database) text of a guard or argument value and its reference fragments give back the same
 * expression: the rule every guard and value editor rests on.
 */
public class TypedIdUtilPlainTest
{
	@Test
	public void databaseTextAndFragmentsGiveBackTheExpression()
	{
		ExamExpressionTO expr = TypesMeta.FACTORY.createExamExpressionTO();
		TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
		plain.setDisplayText("mode == "); //$NON-NLS-1$
		TextReferenceTO ref = TypesMeta.FACTORY.createTextReferenceTO();
		ref.setRefId("lit.mode.eco"); //$NON-NLS-1$
		ref.setDisplayText("'ECO'"); //$NON-NLS-1$
		expr.getFragments().add(plain);
		expr.getFragments().add(ref);

		String db = NameUtil.getDatabaseText(expr);
		// The reference contributes its id to the stored text, not its displayed 'ECO'.
		assertEquals("mode == lit.mode.eco", db); //$NON-NLS-1$
		// With the original fragments supplied, the id in the stored text becomes a reference
		// fragment again and is displayed as 'ECO'.
		ExpandedReferencingStringTO back = TypedIdUtil.convertDbTextToRefString(db, expr.getFragments());
		assertEquals("mode == 'ECO'", back.getDisplayText()); //$NON-NLS-1$
		assertTrue(back.getFragments().get(1) instanceof TextReferenceTO);
		assertTrue(TypedIdUtil.equals(expr, back));

		// without the fragments the text stays plain; no stored text is an empty expression
		assertEquals(db, TypedIdUtil.convertDbTextToRefString(db, null).getDisplayText());
		assertEquals("", TypedIdUtil.convertDbTextToRefString(null, expr.getFragments()).getDisplayText()); //$NON-NLS-1$
	}
}
