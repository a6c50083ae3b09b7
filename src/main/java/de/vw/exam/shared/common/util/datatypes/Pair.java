/*
 * Holds two values in public final fields, set once at construction; either value may be null.
 */
package de.vw.exam.shared.common.util.datatypes;

/**
 * An immutable pair of two values.
 */
public class Pair<T1, T2> {

	public final T1 t1;

	public final T2 t2;

	public Pair(T1 t1, T2 t2) {
		this.t1 = t1;
		this.t2 = t2;
	}
}
