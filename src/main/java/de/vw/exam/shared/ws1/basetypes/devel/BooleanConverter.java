/*
 * Turns a three-state BooleanOrNull into a plain boolean, treating unset the same as FALSE.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

/**
 * Converts three-state flags to booleans.
 */
public final class BooleanConverter {

	private BooleanConverter() {
	}

	/** True only for {@link BooleanOrNull#TRUE}; FALSE and unset (null) give false. */
	public static boolean asBool(BooleanOrNull value) {
		// Compares enum constants by identity, so null needs no special check and simply yields
		// false.
		return value == BooleanOrNull.TRUE;
	}
}
