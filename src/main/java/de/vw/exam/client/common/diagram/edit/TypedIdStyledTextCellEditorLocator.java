/*
 * Positions the in-place editor of both direct edit managers: relocate picks a rectangle from the
 * figure, converts it to viewer control coordinates and sets the SWT control's bounds, so the
 * editor follows zoom and scrolling whenever GEF relocates it.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.figures.DirectEditFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Places a cell editor over a label's text (or a DirectEditFigure's cell editor rectangle, or
 * else the figure), at least as large as the editor's preferred size.
 */
public class TypedIdStyledTextCellEditorLocator implements CellEditorLocator {

	private final IFigure figure;

	/**
	 * @param figure the figure (usually a Label) the editor covers
	 */
	public TypedIdStyledTextCellEditorLocator(IFigure figure) {
		this.figure = figure;
	}

	public void relocate(CellEditor celleditor) {
		Rectangle rect = null;
		if (figure instanceof DirectEditFigure) {
			rect = ((DirectEditFigure) figure).getCellEditorRectangle();
			if (rect != null) {
				// the rectangle is in the figure's client coordinates
				figure.translateToParent(rect);
			}
		} else if (figure instanceof Label) {
			// getCopy, so the translation below changes only this rectangle.
			rect = ((Label) figure).getTextBounds().getCopy();
		}
		// Fallback for a DirectEditFigure without a rectangle and for any other figure.
		if (rect == null) {
			// Copied for the same reason: translateToAbsolute must not move the figure itself.
			rect = figure.getBounds().getCopy();
		}
		figure.translateToAbsolute(rect);
		final Control control = celleditor.getControl();
		final Point pref = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Example: absolute text bounds 40x12 at (100,50) and a preferred size of 30x18 give
		// control bounds (99,49) 42x18, one pixel larger on each side.
		control.setBounds(rect.x - 1, rect.y - 1, Math.max(pref.x, rect.width + 2), Math.max(pref.y, rect.height + 2));
	}
}
