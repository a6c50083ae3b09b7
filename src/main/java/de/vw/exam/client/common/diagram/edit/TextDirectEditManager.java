/*
 * Runs a plain-text in-place edit over a label or figure. The private constructor hands the figure
 * to TypedIdStyledTextCellEditorLocator, initCellEditor gives the SWT text a zoomed copy of the
 * figure's font, and bringDown disposes that font. zoomedFont is shared with
 * TypedIdStyledTextDirectEditManager, so both editors scale text the same way.
 */
package de.vw.exam.client.common.diagram.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Text;

/**
 * Direct edit manager with a single-line text cell editor (committed value: a String). It opens
 * over the given label, or else over the source figure's cell editor rectangle.
 */
public class TextDirectEditManager extends DirectEditManager {

	/**
	 * The figure whose font is copied; the same figure the locator covers.
	 */
	private final IFigure figure;

	/**
	 * Created per editing session in initCellEditor and held here until bringDown; null when the
	 * figure has no font.
	 */
	private Font scaledFont;

	/**
	 * Opens over the source figure's cell editor rectangle (see DirectEditFigure).
	 * 
	 * @param source the edited part
	 */
	public TextDirectEditManager(GraphicalEditPart source) {
		this(source, source.getFigure());
	}

	/**
	 * Opens over the text of the given label.
	 * 
	 * @param source the edited part
	 * @param label the label the editor covers
	 */
	public TextDirectEditManager(GraphicalEditPart source, Label label) {
		// The cast routes both public constructors to the private one, which accepts any figure.
		this(source, (IFigure) label);
	}

	private TextDirectEditManager(GraphicalEditPart source, IFigure figure) {
		super(source, TextCellEditor.class, new TypedIdStyledTextCellEditorLocator(figure));
		this.figure = figure;
	}

	/**
	 * Sets the figure's font, scaled to the zoom, and selects the text. The value is left as set
	 * by the caller.
	 */
	protected void initCellEditor() {
		final Text text = (Text) getCellEditor().getControl();
		scaledFont = zoomedFont(figure);
		if (scaledFont != null) {
			text.setFont(scaledFont);
		}
		text.selectAll();
	}

	/**
	 * @return a new font like the figure's, scaled to the viewer's zoom (the caller disposes it), or
	 *         null when the figure has no font
	 */
	static Font zoomedFont(final IFigure figure) {
		// Without a font the SWT text keeps its own default font.
		if (figure.getFont() == null) {
			return null;
		}
		final FontData data = figure.getFont().getFontData()[0];
		// Only the height is scaled: a 10-point font at zoom 1.5 gives a Dimension of height 15
		// and a 15-point font; the width stays 0.
		final Dimension size = new Dimension(0, data.getHeight());
		figure.translateToAbsolute(size);
		data.setHeight(size.height);
		return new Font(null, data);
	}

	protected void bringDown() {
		super.bringDown();
		// Disposed only after super.bringDown has disposed the cell editor whose text still used
		// it.
		if (scaledFont != null) {
			scaledFont.dispose();
			scaledFont = null;
		}
	}
}
