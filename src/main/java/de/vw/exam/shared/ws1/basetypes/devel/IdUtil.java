/*
 * Tests whether an element id is missing, counting both null and the empty string as absent.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

/**
 * Helpers for element ids.
 */
public final class IdUtil {

	private IdUtil() {
	}

	/** True when the id is absent: null or empty. */
	public static boolean isNull(String id) {
		return id == null || id.isEmpty();
	}
}
