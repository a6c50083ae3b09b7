/*
 * Checks that assembling a guard from an event class id and a condition, then splitting it with
 * getInterruptibleActionGuardConditionParts, gives both inputs back unchanged. The test conditions
 * include empty text, braces, an at sign and a dash, and each must survive. It also checks that
 * plain text and null split into a null event part.
 */
package de.vw.exam.shared.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import de.vw.exam.shared.common.util.datatypes.Pair;

/**
 * The guard of an edge leaving an interruptible action: split and assemble are inverse.
 */
class ExpressionParserUtilTest {

	private static Pair<String, String> roundTrip(String eventClassId, String condition) {
		// Assembles first and splits second, so a lossless format returns exactly the two
		// arguments.
		return ExpressionParserUtil.getInterruptibleActionGuardConditionParts(
				ExpressionParserUtil.assembleInterruptibleActionGuardConditionParts(eventClassId, condition));
	}

	@Test
	void splitUndoesAssemble() {
		String[] conditions = {"x > 3", "", "@{a}b", "}{@", "Ev - x"};
		for (String condition : conditions) {
			Pair<String, String> parts = roundTrip("EV_1", condition);
			assertEquals("EV_1", parts.t1);
			assertEquals(condition, parts.t2);

			// no event class: the first part comes back null
			parts = roundTrip(null, condition);
			assertNull(parts.t1);
			assertEquals(condition, parts.t2);
		}
	}

	@Test
	void textWithoutEventPartAndNull() {
		// Text that was never assembled has no event part: the first part is null and the whole
		// text comes back as the condition.
		Pair<String, String> parts = ExpressionParserUtil.getInterruptibleActionGuardConditionParts("a == 1");
		assertNull(parts.t1);
		assertEquals("a == 1", parts.t2);

		// Null input gives null for both parts.
		parts = ExpressionParserUtil.getInterruptibleActionGuardConditionParts(null);
		assertNull(parts.t1);
		assertNull(parts.t2);
		// A null condition with no event class also round-trips to a null condition rather than
		// empty text.
		assertNull(roundTrip(null, null).t2);
	}
}
