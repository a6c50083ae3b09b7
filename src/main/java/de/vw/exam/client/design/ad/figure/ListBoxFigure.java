package de.vw.exam.client.design.ad.figure;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * This listbox contains child elements and aligns them into a list layer.
 */
public class ListBoxFigure extends Layer {

	/**
	 * Margin between the children.
	 */
	public static final int SPACING = 3;

	/** The internal layout layout. */
	protected ToolbarLayout layout;
	
	/** Minimum size */
	private Dimension forcedMinimumSize = null;
	

	/**
	 * Convenience ctor. Builds the object horizontally.
	 */
	public ListBoxFigure() {
		// With no argument the children are laid out horizontally.
		this(true);
	}

	/**
	 * Ctor.
	 * 
	 * @param isHorizontal
	 *            if <tt>true</tt> the children will be aligned horizontally,
	 *            otherwise vertically.
	 */
	public ListBoxFigure(final boolean isHorizontal) {
		// A Layer treats only points over its children as inside unless it is opaque. Opaque makes
		// the whole box count.
		setOpaque(true);
		layout = new ToolbarLayout(isHorizontal);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		// Children are stretched across the minor axis and aligned top-left along it.
		layout.setStretchMinorAxis(true);
		layout.setSpacing(SPACING);
		setLayoutManager(layout);
		// The margin is 0 at the top and 1 pixel on the left, bottom and right.
		setBorder(new MarginBorder(0, 1, 1, 1));
	}

	/**
	 * Overwritten to support background opaqueness.
	 */
	protected void paintFigure(Graphics graphics) {
		// super is not called, so no background fill is drawn. Only a border that is an
		// AbstractBackground paints here; MarginBorder is not one.
		if(getBorder() instanceof AbstractBackground)
			// Paint the border (normally won't have something to paint)
			((AbstractBackground)getBorder()).paintBackground(this, graphics, IFigure.NO_INSETS);
	}

	/**
	 * Overwritten to support user imposed minimum size.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		// Union takes the larger value per axis. Example: preferred 40x10 with a forced 20x30
		// gives 40x30. A null minimum changes nothing.
		if(getForcedMinimumSize() != null)
			d = d.getUnioned(getForcedMinimumSize());
		return d;
	}

	/**
	 * Sets the list horizontally.
	 * 
	 * @param isHorizontal
	 *            the value.
	 */
	public void setHorizontal(final boolean isHorizontal) {
		layout.setVertical(!isHorizontal);
	}

	/**
	 * Returns <tt>true</tt> if this is a horizontal list.
	 * 
	 * @return the value.
	 */
	public boolean isHorizontal() {
		return layout.isHorizontal();
	}

	/**
	 * Sets the new spacing.
	 * 
	 * @param spacing
	 *            the new spacing for children.
	 */
	public void setSpacing(final int spacing) {
		layout.setSpacing(spacing);
	}

	/**
	 * Returns the spacing for children.
	 * 
	 * @return the value.
	 */
	public int getSpacing() {
		return layout.getSpacing();
	}

	public Dimension getForcedMinimumSize() {
		return forcedMinimumSize;
	}

	public void setForcedMinimumSize(Dimension minSize) {
		this.forcedMinimumSize = minSize;
	}

	public String getFigureId() {
		// Every instance returns the same id, its fully qualified class name.
		return this.getClass().getName();
	}

}
