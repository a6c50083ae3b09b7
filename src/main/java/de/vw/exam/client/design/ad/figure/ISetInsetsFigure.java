package de.vw.exam.client.design.ad.figure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;

/**
 * This interface provides a conveniance method so that we can set insets on
 * Figure afterwards.
 */
public interface ISetInsetsFigure extends IFigure {
	/**
	 * Sets the insets of this figure.
	 * 
	 * @param insets
	 *            the new insets.
	 */
	void setInsets(Insets insets);
	
	/**
	 * Returns a string identifying this figure instance.
	 */
	String getFigureId();
}
