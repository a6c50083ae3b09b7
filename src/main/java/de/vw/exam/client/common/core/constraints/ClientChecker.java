/*
 * Validates names the user types on the client. A name passes only when it has identifier syntax
 * and is not a reserved Python keyword.
 */
package de.vw.exam.client.common.core.constraints;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Client-side checks of user input.
 */
public final class ClientChecker {

	/** The Python keywords. */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("False", "None", "True", "and", "as",
			"assert", "async", "await", "break", "class", "continue", "def", "del", "elif", "else", "except", "finally",
			"for", "from", "global", "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass", "raise",
			"return", "try", "while", "with", "yield"));

	private ClientChecker() {
	}

	/**
	 * Checks that <tt>name</tt> is a Python identifier: a letter or underscore, then letters, digits
	 * and underscores, and no Python keyword.
	 */
	public static CheckResult checkPythonConformName(final String name) {
		// Matches requires the whole string to fit, so "_x1" passes, while "1x", "a-b" and the
		// empty string fail. A null name also fails instead of throwing.
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return new CheckResult(false);
		}
		// Syntax is checked first, so the keyword set is consulted only for well-formed names;
		// "class" passes the pattern but fails here.
		if (KEYWORDS.contains(name)) {
			return new CheckResult(false);
		}
		return new CheckResult(true);
	}

	/**
	 * The result of a check.
	 */
	public static final class CheckResult {
		private final boolean consistent;

		/**
		 * The constructor is package-private, so only code in this package creates results.
		 */
		CheckResult(final boolean consistent) {
			this.consistent = consistent;
		}

		/** @return true if the checked input is valid */
		public boolean isConsistent() {
			return consistent;
		}
	}
}
