/*
 * Joins a list with comma and space; an empty list gives the empty string.
 */
package de.vw.exam.shared.common.util;

import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Joins the strings with ", ". */
	public static String concat(List<String> strings) {
		return String.join(", ", strings);
	}
}
