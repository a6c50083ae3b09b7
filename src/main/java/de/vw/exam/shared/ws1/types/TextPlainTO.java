/*
 * Adds a setter for the displayed text to the fragment.
 */
package de.vw.exam.shared.ws1.types;

/**
 * A plain text fragment.
 */
public interface TextPlainTO extends TextFragmentTO {

	void setDisplayText(String value);
}
