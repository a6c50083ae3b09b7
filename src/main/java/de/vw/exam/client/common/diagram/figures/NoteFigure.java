/*
 * Draws a comment as a rectangle with its top right corner cut off and folded, with the text in a
 * TypedIdLabel aligned left and top inside. updatePresentation copies the text of the
 * AbstractCommentTO into the label. The label's bounds serve as the direct edit area.
 */
package de.vw.exam.client.common.diagram.figures;

import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Color;

/**
 * A note: a yellow rectangle with a folded corner showing the comment text.
 */
public class NoteFigure extends RectangleFigure implements EntityFigure, PresentationFigure {

	/**
	 * Size of the folded corner in pixels, used both for the outline and as the right inset of the
	 * border, so text stays clear of the fold.
	 */
	private static final int FOLD = 10;

	/** An empty note is still big enough to be seen and grabbed. */
	private static final Dimension MINIMUM = new Dimension(80, 40);

	/** Pale yellow; the system's tooltip colour may be dark. */
	private static final Color YELLOW = new Color(255, 255, 225);

	private final TypedIdLabel label = new TypedIdLabel();

	/**
	 * Creates an empty note.
	 */
	public NoteFigure() {
		setLayoutManager(new StackLayout());
		setBackgroundColor(YELLOW);
		setBorder(new MarginBorder(4, 4, 4, FOLD));
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setTextAlignment(PositionConstants.TOP);
		add(label);
	}

	protected void outlineShape(Graphics graphics) {
		// Shrunk by one pixel so the right and bottom edges of the outline fall inside the bounds.
		final Rectangle r = getBounds().getCopy().resize(-1, -1);
		// Runs clockwise from the top left and cuts the top right corner diagonally; for bounds
		// 0,0 with size 100 by 50 the points are (0,0), (89,0), (99,10), (99,49), (0,49).
		graphics.drawPolygon(new int[] { r.x, r.y, r.right() - FOLD, r.y, r.right(), r.y + FOLD, r.right(), r.bottom(),
				r.x, r.bottom() });
		// Draws the two inner edges of the fold: down from (right - FOLD, top), then across to the
		// right edge.
		graphics.drawPolyline(new int[] { r.right() - FOLD, r.y, r.right() - FOLD, r.y + FOLD, r.right(), r.y + FOLD });
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// getUnioned takes the larger width and the larger height, so a note is never smaller than
		// 80 by 40.
		return super.getPreferredSize(wHint, hHint).getUnioned(MINIMUM);
	}

	public ITypedIdLabel getLabel() {
		return label;
	}

	public Rectangle getCellEditorRectangle() {
		// Returns a copy, so the caller can move or resize it without touching the label's bounds.
		return label.getBounds().getCopy();
	}

	public String getFigureId() {
		return "NoteFigure";
	}

	public void updatePresentation(EObject model) {
		final String text = ((AbstractCommentTO) model).getText();
		// A null comment text gives an empty note, and no reference ranges are passed, so the
		// label paints as a plain Label.
		label.setText(text == null ? "" : text, null);
	}
}
