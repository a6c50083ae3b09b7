package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.figures.DirectEditFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Places a CCombo cell editor at the figure's text position, sized to the combo's preferred size.
 */
public class ComboBoxCellEditorLocator implements CellEditorLocator {

	/** The figure within which the Text Cell Editor is to be placed. */
	private final IFigure figure;

	/**
	 * Constructor.
	 * 
	 * @param figure The reference figure
	 */
	public ComboBoxCellEditorLocator(final IFigure figure) {
		this.figure = figure;
	}// <init>

	/*
	 * (non-Javadoc) @see org.eclipse.gef.tools.CellEditorLocator#relocate(org.eclipse.jface.viewers.CellEditor)
	 */
	@Override
	public void relocate(final CellEditor celleditor) {
		final IFigure fig = this.getFigure();
		// Layout is validated first, so the bounds read below are current.
		fig.getUpdateManager().performValidation();
		// A copy is taken, so translating to absolute coordinates leaves the figure's client area
		// unchanged.
		Rectangle rect = fig.getClientArea().getCopy();

		if (fig instanceof DirectEditFigure) {
			rect = ((DirectEditFigure) fig).getCellEditorRectangle();
		} else if (fig instanceof Label) {
			rect = ((Label) fig).getTextBounds().getCopy();
		}// if ... else
		final CCombo editor = (CCombo) celleditor.getControl();
		fig.translateToAbsolute(rect);
		/*
		 * The following code calculates a small offset to be subtracted from the left x-coordinate of the cell editors
		 * bounds.
		 */
		GC gc = new GC(editor);
		// The combo is shifted left by its border plus the width of one space, so its text lines
		// up with the label text. For example, border 1 and space 4 move it 5 pixels left.
		Point spacerSize = gc.textExtent(" ");
		gc.dispose();
		// The size comes from the combo's preferred size, not from the figure.
		Point prefSize = editor.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		org.eclipse.swt.graphics.Rectangle bounds = new org.eclipse.swt.graphics.Rectangle(rect.x, rect.y, prefSize.x,
				prefSize.y);

		bounds.x -= editor.getBorderWidth() + spacerSize.x;
		editor.setBounds(bounds);
	}// relocate

	/**
	 * @return {@link ComboBoxCellEditorLocator#figure}
	 */
	public IFigure getFigure() {
		return figure;
	}// getFigure

}// ComboBoxCellEditorLocator
