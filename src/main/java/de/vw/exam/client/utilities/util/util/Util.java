/*
 * Static null-tolerant string check; a string of spaces still counts as non-empty.
 */
package de.vw.exam.client.utilities.util.util;

/**
 * Small static helpers.
 */
public final class Util {

	private Util() {
		// static only
	}

	/**
	 * @return true when <tt>s</tt> is null or ""
	 */
	public static boolean isEmpty(final String s) {
		return s == null || s.isEmpty();
	}
}
