/*
 * Stores a plain fragment's text in its displayText feature through TOImpl's reflective accessors.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.types.TextPlainTO;

/**
 * A plain text fragment.
 */
public class TextPlainTOImpl extends TOImpl implements TextPlainTO {

	public String getDisplayText() {
		return read("displayText");
	}

	public void setDisplayText(String value) {
		write("displayText", value);
	}
}
