/*
 * Keeps a sorted copy of reference ranges next to the label text. When ranges exist, Label's text
 * painting is replaced by a pass that walks them in order, drawing the gaps in the current
 * foreground color and each range in blue with an underline. Painting uses the possibly shortened
 * text, so every range is clamped to its length. A label without ranges paints exactly as Label
 * does.
 */
package de.vw.exam.client.common.diagram.figures.id;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A draw2d label that paints the typed-id references of its text like links (blue, underlined).
 */
public class TypedIdLabel extends Label implements ITypedIdLabel {

	/** The reference ranges of the current text, sorted by start; null or empty if there are none. */
	protected List<TextSegment> fromIdxToIdxAndTypedId;

	/**
	 * Creates an empty label.
	 */
	public TypedIdLabel() {
		super();
	}

	/**
	 * @param text the text
	 * @param segments the reference ranges in text; may be null
	 */
	public TypedIdLabel(String text, Collection<TextSegment> segments) {
		super();
		setText(text, segments);
	}

	/**
	 * @param image the icon
	 */
	public TypedIdLabel(Image image) {
		super(image);
	}

	public void setText(String text, Collection<TextSegment> segments) {
		// Null and empty both store null, which paintFigure and paintTypedIdRegions treat as the
		// plain case.
		if (segments == null || segments.isEmpty()) {
			fromIdxToIdxAndTypedId = null;
		} else {
			fromIdxToIdxAndTypedId = new ArrayList<TextSegment>();
			for (TextSegment s : segments) {
				// Only from and to are copied into new segments, so later changes to the caller's
				// segment objects do not affect this label.
				fromIdxToIdxAndTypedId.add(new TextSegment(s.from, s.to));
			}
			// paintTypedIdRegions relies on this order to paint left to right; overlapping ranges
			// are trimmed there.
			Collections.sort(fromIdxToIdxAndTypedId, new Comparator<TextSegment>() {
				public int compare(TextSegment a, TextSegment b) {
					return a.from - b.from;
				}
			});
		}
		// The ranges are stored before the text changes, so any repaint it triggers already sees
		// them; the explicit repaint also covers a change of ranges alone, with the same text.
		setText(text);
		repaint();
	}

	/**
	 * Plain labels paint as usual; labels with references leave the text to paintTypedIdRegions.
	 */
	protected void paintFigure(Graphics graphics) {
		if (fromIdxToIdxAndTypedId == null || fromIdxToIdxAndTypedId.isEmpty()) {
			super.paintFigure(graphics);
			return;
		}
		final Rectangle b = getBounds();
		// Follows Label's own painting order: background only when opaque, then the icon, then the
		// text.
		if (isOpaque()) {
			graphics.fillRectangle(b);
		}
		// getIconLocation and getTextLocation are relative to the label, so the graphics is moved
		// to the bounds origin here and moved back afterwards.
		graphics.translate(b.x, b.y);
		if (getIcon() != null) {
			graphics.drawImage(getIcon(), getIconLocation());
		}
		paintTypedIdRegions(graphics);
		graphics.translate(-b.x, -b.y);
	}

	/**
	 * Paints the whole (possibly shortened) text at getTextLocation(), relative to the label's
	 * origin: plain parts in the foreground color, reference parts blue and underlined.
	 * 
	 * @param graphics the graphics, translated to the label's origin
	 */
	protected void paintTypedIdRegions(Graphics graphics) {
		if (fromIdxToIdxAndTypedId == null || fromIdxToIdxAndTypedId.isEmpty()) {
			return;
		}
		// The substring text may be shorter than the full text when the label is too narrow, so
		// all indexes below are clamped to its length.
		final String text = getSubStringText();
		final Point loc = getTextLocation();
		// The underline offset below the text's top: one pixel under the font ascent.
		final int height = FigureUtilities.getFontMetrics(getFont()).getAscent() + 1;
		final org.eclipse.swt.graphics.Color fg = graphics.getForegroundColor();
		int pos = 0;
		int x = loc.x;
		for (TextSegment s : fromIdxToIdxAndTypedId) {
			// Clamping from into [pos, length] keeps painting from going backwards. For text
			// length 8 with ranges (2,5) and (4,10), the first paints plain 0-2 and blue 2-5. The
			// second gets from 5 and to 8 and paints blue 5-8.
			final int from = Math.max(pos, Math.min(s.from, text.length()));
			final int to = Math.max(from, Math.min(s.to, text.length()));
			x = drawPart(graphics, text.substring(pos, from), x, loc.y, fg, -1);
			x = drawPart(graphics, text.substring(from, to), x, loc.y, ColorConstants.blue, height);
			pos = to;
		}
		// The tail after the last range is plain text.
		drawPart(graphics, text.substring(pos), x, loc.y, fg, -1);
		// Restores the graphics color that drawPart changed.
		graphics.setForegroundColor(fg);
	}

	private int drawPart(Graphics graphics, String part, int x, int y, org.eclipse.swt.graphics.Color color,
			int underline) {
		// Empty parts draw nothing and leave x unchanged.
		if (part.length() == 0) {
			return x;
		}
		final int width = FigureUtilities.getTextWidth(part, getFont());
		graphics.setForegroundColor(color);
		graphics.drawText(part, x, y);
		// A negative underline marks a plain part; otherwise it is the y offset of the line below
		// y, drawn across the measured width.
		if (underline >= 0) {
			graphics.drawLine(x, y + underline, x + width, y + underline);
		}
		// The returned x is where the next part starts, so parts are laid end to end.
		return x + width;
	}
}
