/*
 * Turns enum literals into the short labels shown in the UI, returning "" for null.
 */
package de.vw.exam.client.common.ui;

import de.vw.exam.shared.ws1.basetypes.Mechanism;
import de.vw.exam.shared.ws1.basetypes.PythonType;

/**
 * Display labels of enum literals, e.g. "int" for PythonType.INT and "in" for Mechanism.IN.
 */
public final class EnumPresentation {

	private EnumPresentation() {
	}

	/**
	 * @return the Python name of the type, e.g. "int", "str", "list"; "" for null
	 */
	public static String getLabel(final PythonType type) {
		if (type == null) {
			return "";
		}
		if (type == PythonType.STRING) {
			return "str";
		}
		// STRING is the one exception; any other literal is lower-cased with its underscores
		// dropped, so a literal A_B yields "ab".
		return type.name().toLowerCase().replace("_", "");
	}

	/**
	 * @return "in", "out" or "inout"; "" for null
	 */
	public static String getLabel(final Mechanism mechanism) {
		if (mechanism == null) {
			return "";
		}
		return mechanism.name().toLowerCase().replace("_", "");
	}
}
