/*
 * Wraps one mutable boolean so that a called method can set a result, which the caller reads back
 * through toBoolean after the call.
 */
package de.vw.exam.shared.common.types;

/**
 * A mutable boolean, passed by reference.
 */
public class BooleanByRef {

	private boolean value;

	public BooleanByRef(boolean value) {
		this.value = value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean toBoolean() {
		return value;
	}
}
