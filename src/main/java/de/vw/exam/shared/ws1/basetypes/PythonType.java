/*
 * Enumerates the python types of arguments, each with a fixed display label that getName returns.
 */
package de.vw.exam.shared.ws1.basetypes;

/**
 * The python type of an argument.
 */
public enum PythonType {
	ID("Id"), STRING("String"), INT("Int"), FLOAT("Float"), BOOL("Bool"), DICT("Dict"), LIST("List"), RANGE("Range"), ENUM("Enum"),
	MULTI_ENUM("MultiEnum");

	private final String label;

	private PythonType(String label) {
		this.label = label;
	}

	/** The label of the type, e.g. "List". */
	public String getName() {
		// Differs from name(): MULTI_ENUM returns the label MultiEnum, not MULTI_ENUM.
		return label;
	}
}
