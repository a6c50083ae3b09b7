package de.vw.exam.client.common.diagram.editor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the icon, text and colors with which a diagram highlights a model object of its
 * highlighting selection.
 */
public interface IHighlightingIconProvider {

	/** The icon shown on the highlighted object, or null. */
	Image getImage(Object element);

	/** The description shown with the highlighted object. */
	String getText(Object element);

	/** The border color of the highlighted object, or null. */
	Color getForegroundColor(Object element);

	/** The background color of the highlighted object, or null. */
	Color getBackgroundColor(Object element);
}
