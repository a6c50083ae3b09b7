package de.vw.exam.client.common.diagram.figures;

import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;

/**
 * A node figure with a (typed id) name label, on which direct editing takes place.
 */
public interface EntityFigure extends DirectEditFigure {

	/**
	 * @return the label showing the element's name; may be null
	 */
	ITypedIdLabel getLabel();
}
