package de.vw.exam.client.common.diagram.figures.id;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;

/**
 * A label whose text contains typed-id references that are shown highlighted.
 */
public interface ITypedIdLabel extends IFigure {

	/**
	 * Sets the text and the ranges of its typed-id references.
	 * 
	 * @param text the text
	 * @param segments the reference ranges in text (to exclusive); may be null
	 */
	void setText(String text, Collection<TextSegment> segments);
}
