package de.vw.exam.client.design.ad.figure;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Provides functionality for the draw2d LineBorder.
 */
public class IconLineBorder extends LineBorder {

	/** The system display. */
	private static final Display DISPLAY = PlatformUI.getWorkbench()
			.getDisplay();

	/** The color to use. */
	private Color color = DISPLAY.getSystemColor(SWT.COLOR_RED);

	/** The Text for the Tooltip of this Icon */
	private Label toolTipLabel;
	
	/** The icon drawn in the upper left corner. */
	private Image icon;
	
	/**
	 * Ctr, internal purpose only.
	 */
	public IconLineBorder() {
		// The label starts empty. paint installs it as tooltip only once setDescr has given it
		// non-empty text.
		toolTipLabel = new Label();
	}
	
	/**
	 * Returns the current color.
	 * 
	 * @return a valid Color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the current line color.
	 * 
	 * @param c
	 *            the new color.
	 */
	public void setColor(final Color c) {
		this.color = c;
	}

	/** Setzt das Icon das angezeigt werden soll */
	public void setIcon(Image icon) {
		this.icon = icon;
	}
	
	/** Setzt eine Beschreibung, die als Tooltip angezeigt wird */
	public void setDescr(String descr) {
		// Empty text leaves paint from setting any tooltip.
		toolTipLabel.setText(descr);
	}

	
	/**
	 * Paints the line border, then the icon in its upper left corner and sets
	 * the description as tooltip of the figure.
	 */
	public void paint(final IFigure figure, final Graphics graphics,
			final Insets insets) {
		
		// A null color keeps the foreground color the graphics already has.
		if (getColor() != null) {
			graphics.setForegroundColor(getColor());
		}
		// This must run first: it sets the shared tempRect to the paint rectangle, whose top-left
		// corner is used below.
		super.paint(figure, graphics, insets);
		
		// zeichne das Icon in die linke obere Ecke des ListBoxFigures oberhalb
		// des Labels => wird als Rand betrachtet
		if (icon != null) {
			// The icon sits inside the border area, above the content of the figure.
			graphics.drawImage(icon, AbstractBorder.tempRect.getTopLeft());
		}
		
		// Beschreibungstext des Icons setzen
		if (toolTipLabel.getText() != null && !toolTipLabel.getText().isEmpty())
			figure.setToolTip(toolTipLabel);
	}

}
