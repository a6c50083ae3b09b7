/*
 * Converts between the stored guard text of an edge and its two parts, an optional event class id
 * and a condition. Splitting never throws: text it cannot split is returned whole as the
 * condition. Assembling marks a condition that itself starts with the prefix, so splitting the
 * assembled text gives back the same parts whenever the condition is non-null.
 */
package de.vw.exam.shared.common.util;

import de.vw.exam.shared.common.util.datatypes.Pair;

/**
 * Splits and assembles the stored guard of an edge leaving an interruptible action. The stored
 * form is <code>@{eventClassId}condition</code>; a text without that prefix has no event part.
 */
public final class ExpressionParserUtil {

	private static final String OPEN = "@{";

	private static final char CLOSE = '}';

	private ExpressionParserUtil() {
	}

	/**
	 * Splits a stored guard into the event class id (t1) and the condition (t2). A text without
	 * an event part gives t1 null and t2 the whole text; null gives (null, null).
	 */
	public static Pair<String, String> getInterruptibleActionGuardConditionParts(String dbText) {
		if (dbText == null || !dbText.startsWith(OPEN)) {
			return new Pair<String, String>(null, dbText);
		}
		// The search for the closing brace starts after the prefix; with no brace, as in "@{abc",
		// the whole text stays the condition.
		final int end = dbText.indexOf(CLOSE, OPEN.length());
		if (end < 0) {
			return new Pair<String, String>(null, dbText);
		}
		final String eventClassId = dbText.substring(OPEN.length(), end);
		// An empty id, as in "@{}x", gives t1 null and t2 "x"; this reads back the empty marker
		// that the assembling method writes.
		return new Pair<String, String>(eventClassId.isEmpty() ? null : eventClassId, dbText.substring(end + 1));
	}

	/**
	 * Assembles a stored guard from the event class id (may be null or empty) and the condition
	 * (may be null); the inverse of {@link #getInterruptibleActionGuardConditionParts(String)}.
	 */
	public static String assembleInterruptibleActionGuardConditionParts(String eventClassId, String condition) {
		if (eventClassId == null || eventClassId.isEmpty()) {
			if (condition != null && condition.startsWith(OPEN)) {
				// a condition that looks like an event part gets an explicit empty one
				return OPEN + CLOSE + condition;
			}
			return condition;
		}
		// e.g. ("E1", "a > 0") gives "@{E1}a > 0"; a null condition gives just "@{E1}", which
		// splits back to the condition "" rather than null.
		return OPEN + eventClassId + CLOSE + (condition == null ? "" : condition);
	}
}
