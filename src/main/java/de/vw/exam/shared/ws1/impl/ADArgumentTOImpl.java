/*
 * Argument of an activity diagram operation. On top of the base argument it adds a python type, a
 * default value as an expandable string, and String ids of an enum and of one of its literals.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

/**
 * Implementation of ADArgumentTO.
 */
public class ADArgumentTOImpl extends ArgumentTOImpl implements ADArgumentTO {

	public PythonType getPyType() {
		return read("pyType");
	}

	public void setPyType(PythonType value) {
		write("pyType", value);
	}

	public ExpandedReferencingStringTO getDefaultValue() {
		return read("defaultValue");
	}

	public void setDefaultValue(ExpandedReferencingStringTO value) {
		write("defaultValue", value);
	}

	/**
	 * Held as a String id rather than an object reference, like enumId below.
	 */
	public String getDefaultLiteralId() {
		return read("defaultLiteralId");
	}

	public void setDefaultLiteralId(String value) {
		write("defaultLiteralId", value);
	}

	public String getEnumId() {
		return read("enumId");
	}

	public void setEnumId(String value) {
		write("enumId", value);
	}
}
