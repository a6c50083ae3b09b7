/*
 * Adds the properties of a reference fragment: element id, displayed text, tooltip, element kind
 * and visibility, each with a setter.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * A fragment referencing a model element by its id.
 */
public interface TextReferenceTO extends TextFragmentTO {

	String getRefId();
	void setRefId(String value);
	void setDisplayText(String value);
	String getTooltip();
	void setTooltip(String value);
	ElementKind getType();
	void setType(ElementKind value);
	boolean isVisible();
	void setVisible(boolean value);
}
