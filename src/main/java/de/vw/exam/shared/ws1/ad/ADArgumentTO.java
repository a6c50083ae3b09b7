/*
 * An operation argument with a Python type and a default; the default is owned text, while
 * defaultLiteralId and enumId are plain strings that EMF does not keep in step with any element.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

/**
 * An argument of an operation called in an activity diagram.
 */
public interface ADArgumentTO extends ArgumentTO {

	PythonType getPyType();
	void setPyType(PythonType value);
	ExpandedReferencingStringTO getDefaultValue();
	void setDefaultValue(ExpandedReferencingStringTO value);
	String getDefaultLiteralId();
	void setDefaultLiteralId(String value);
	String getEnumId();
	void setEnumId(String value);
}
