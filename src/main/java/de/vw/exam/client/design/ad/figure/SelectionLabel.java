package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Our own label that allows custom rendering at selection.
 */
public class SelectionLabel extends TypedIdLabel {

	private boolean selected;
	private boolean hasFocus;

	/**
	 * Ctor.
	 */
	public SelectionLabel() {
		this.setBorder(new MarginBorder(2));
	}

	/**
	 * Ueberladen von paintFigure(Graphics): beim Rendern wird noch eine
	 * Markierung (selektiert = blau bzw. fokussiert = gestrichelt) vorgenommen.
	 */
	protected void paintFigure(Graphics graphics) {
		Rectangle rect = getBounds();

		// When not selected, the box is filled with whatever background color the graphics already
		// holds.
		if (selected)
			graphics.setBackgroundColor(ColorConstants.menuBackgroundSelected);

		// Box zeichnen
		graphics.fillRectangle(rect);

		// Paint the border (normally won't have something to paint)
		if (getBorder() instanceof AbstractBackground)
			((AbstractBackground) getBorder()).paintBackground(this, graphics,
					IFigure.NO_INSETS);

		// Bei Focus zusaetzlich gestrichelte Innenbox zeichenen
		if (hasFocus) {
			// The state is pushed so that XOR mode, dash and color do not leak into the icon and
			// text painting below.
			graphics.pushState();
			graphics.setXORMode(true);
			graphics.setForegroundColor(ColorConstants.white);
			graphics.setLineStyle(Graphics.LINE_CUSTOM);
			graphics.setLineDash(new int[] { 1, 1 });
			// Width and height are reduced by 1 because drawRectangle covers width+1 pixels; the
			// right and bottom edges would otherwise fall outside the bounds.
			graphics.drawRectangle(rect.x, rect.y, rect.width - 1,
					rect.height - 1);
			graphics.popState();

		}

		// A disabled label is greyed even when selected.
		if (isEnabled()) {
			if (selected) {
				graphics.setForegroundColor(ColorConstants.white);
			}

		} else {
			graphics.setForegroundColor(ColorConstants.buttonDarker);
		}
		// Icon and text locations are relative to the label, so the origin moves to the bounds
		// first.
		graphics.translate(rect.x, rect.y);
		if (getIcon() != null)
			graphics.drawImage(getIcon(), getIconLocation());

		// Plain text is drawn only when there are no typed-id ranges.
		if (fromIdxToIdxAndTypedId == null || fromIdxToIdxAndTypedId.isEmpty())
			graphics.drawText(getSubStringText(), getTextLocation());

		// Huebsche typisierte Id's
		paintTypedIdRegions(graphics);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// repaint makes the new state visible at once.
		repaint();
	}

	public void setFocus(boolean focus) {
		this.hasFocus = focus;
		repaint();
	}

	/**
	 * Liefert einen eindeutigen String fuer das Figur-Objekt zurueck.
	 */
	public String getFigureId() {
		return this.getClass().getName();
	}
}
