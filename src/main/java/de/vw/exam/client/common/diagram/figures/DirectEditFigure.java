package de.vw.exam.client.common.diagram.figures;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure that tells direct edit managers where their cell editor opens.
 */
public interface DirectEditFigure {

	/**
	 * @return the area of the cell editor, in the figure's coordinates; may be null
	 */
	Rectangle getCellEditorRectangle();
}
