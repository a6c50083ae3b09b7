/*
 * Backs each property of a reference fragment with the EClass feature of the same name, through
 * TOImpl's read and write. NameUtil stores the refId, while the displayText is what gets shown.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

/**
 * A reference fragment.
 */
public class TextReferenceTOImpl extends TOImpl implements TextReferenceTO {

	public String getRefId() {
		return read("refId");
	}

	public void setRefId(String value) {
		write("refId", value);
	}

	public String getDisplayText() {
		return read("displayText");
	}

	public void setDisplayText(String value) {
		write("displayText", value);
	}

	public String getTooltip() {
		return read("tooltip");
	}

	public void setTooltip(String value) {
		write("tooltip", value);
	}

	public ElementKind getType() {
		return read("type");
	}

	public void setType(ElementKind value) {
		write("type", value);
	}

	public boolean isVisible() {
		return read("visible");
	}

	public void setVisible(boolean value) {
		write("visible", value);
	}
}
