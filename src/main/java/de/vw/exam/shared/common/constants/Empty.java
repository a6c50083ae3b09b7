/*
 * One shared zero-length Object array, so callers need not allocate their own.
 */
package de.vw.exam.shared.common.constants;

/**
 * Empty constants.
 */
public final class Empty {

	/** An empty object array. */
	public static final Object[] NO_OBJECT = new Object[0];

	private Empty() {
	}
}
