/*
 * Mutable character range with public fields from and to, end exclusive; toString prints it as
 * from..to, for example 12..15.
 */
package de.vw.exam.client.utilities.util.datatypes;

/**
 * A character range in a text, e.g. the place of one typed-id reference in a label's text.
 */
public class TextSegment {

	/** First character of the range. */
	public int from;

	/** End of the range (exclusive). */
	public int to;

	/**
	 * Creates the range from..to.
	 */
	public TextSegment(final int from, final int to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public String toString() {
		return from + ".." + to;
	}
}
