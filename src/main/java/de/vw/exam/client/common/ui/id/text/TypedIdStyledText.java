/*
 * Keeps a sorted list of reference ranges alongside the widget text and moves them on every edit.
 * User edits reach moveRanges through the verify listener before the text changes. setValue and
 * handlePasteOrDrop rebuild or shift the ranges themselves and set internalChange so that listener
 * does not shift them a second time. After every modification, updateStyles paints the ranges blue
 * and underlined, and toExamExpressionTO cuts the text into plain fragments and reference copies
 * along the ranges.
 */
package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Styled text that edits a text with typed-id references. It keeps the reference fragments of
 * what is set or inserted, highlights their ranges and gives the content back as an expression.
 * Typing inside a reference turns it into plain text.
 */
public class TypedIdStyledText extends StyledText {

	/** A reference and its range [start, end) in the widget text. */
	private static final class Ref {
		int start;
		int end;
		final TextReferenceTO ref;

		Ref(final int start, final int end, final TextReferenceTO ref) {
			this.start = start;
			this.end = end;
			this.ref = ref;
		}
	}

	/** The references, sorted by position. */
	private final List<Ref> refs = new ArrayList<Ref>();

	/** True while this class changes the text itself and has already moved the ranges. */
	private boolean internalChange;

	public TypedIdStyledText(final Composite parent, final int style) {
		super(parent, style);
		addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(final VerifyEvent e) {
				if (!internalChange) {
					// A null replacement text counts as a deletion. Example: with a reference at
					// [5, 10), typing 3 characters over [2, 4) shifts it to [6, 11); typing at 7
					// removes it, while typing at 5 or at 10 leaves it whole.
					moveRanges(e.start, e.end, e.text == null ? 0 : e.text.length());
				}
			}
		});
		addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				updateStyles();
			}
		});
	}

	/**
	 * @return the text as shown; its indices are the widget offsets
	 */
	public String getUiText() {
		return getText();
	}

	/**
	 * Shows <tt>value</tt> with its references; null clears the text.
	 */
	public void setValue(final ExpandedReferencingStringTO value) {
		refs.clear();
		final StringBuilder b = new StringBuilder();
		if (value != null) {
			for (TextFragmentTO f : value.getFragments()) {
				final String t = f.getDisplayText() == null ? "" : f.getDisplayText();
				if (f instanceof TextReferenceTO) {
					// Ranges are taken from offsets in the text being built, so they come out
					// sorted.
					refs.add(new Ref(b.length(), b.length() + t.length(), (TextReferenceTO) f));
				}
				b.append(t);
			}
		}
		// Without the flag, the verify listener would move or drop the new ranges as if they
		// belonged to the old text.
		internalChange = true;
		try {
			setText(b.toString());
		} finally {
			internalChange = false;
		}
		updateStyles();
	}

	/**
	 * @return the current content as an expression: plain fragments and copies of the references
	 */
	public ExamExpressionTO toExamExpressionTO() {
		final ExamExpressionTO result = TypesMeta.FACTORY.createExamExpressionTO();
		final String text = getText();
		int pos = 0;
		// Relies on the ranges being sorted and not overlapping, so that each substring start is
		// not past its end.
		for (Ref r : refs) {
			TypedIdUtil.addPlain(result, text.substring(pos, r.start));
			// The copy keeps the reference's other data but takes its display text from the
			// widget, so it reflects what the range holds now.
			final TextReferenceTO copy = EcoreUtil.copy(r.ref);
			copy.setDisplayText(text.substring(r.start, r.end));
			result.getFragments().add(copy);
			pos = r.end;
		}
		TypedIdUtil.addPlain(result, text.substring(pos));
		return result;
	}

	/**
	 * Inserts <tt>value</tt> with its references at the caret, replacing the selection.
	 */
	public void handlePasteOrDrop(final ExpandedReferencingStringTO value) {
		if (value == null) {
			return;
		}
		final Point sel = getSelection();
		final int start = Math.min(sel.x, sel.y);
		final int end = Math.max(sel.x, sel.y);
		final StringBuilder b = new StringBuilder();
		final List<Ref> added = new ArrayList<Ref>();
		for (TextFragmentTO f : value.getFragments()) {
			final String t = f.getDisplayText() == null ? "" : f.getDisplayText();
			if (f instanceof TextReferenceTO) {
				added.add(new Ref(start + b.length(), start + b.length() + t.length(), EcoreUtil.copy((TextReferenceTO) f)));
			}
			b.append(t);
		}
		// Existing ranges are moved before the replacement, and internalChange below keeps the
		// listener from moving them again. Ranges that the replaced selection touches are dropped.
		moveRanges(start, end, b.length());
		for (Ref r : added) {
			int i = 0;
			// Inserts each new range before the first existing one that does not start earlier,
			// which keeps the list sorted; ranges after the insertion point already start at or
			// beyond start plus the inserted length.
			while (i < refs.size() && refs.get(i).start < r.start) {
				i++;
			}
			refs.add(i, r);
		}
		internalChange = true;
		try {
			replaceTextRange(start, end - start, b.toString());
		} finally {
			internalChange = false;
		}
		setSelection(start + b.length());
		updateStyles();
	}

	/**
	 * Moves the ranges for the replacement of [start, end) by <tt>length</tt> characters; references
	 * that the replacement touches inside become plain text.
	 */
	private void moveRanges(final int start, final int end, final int length) {
		// Ranges ending at or before start stay, and ranges starting at or after end shift by
		// delta. Every other range either overlaps the replaced span or holds the insertion point
		// strictly inside, and is removed.
		final int delta = length - (end - start);
		for (Iterator<Ref> it = refs.iterator(); it.hasNext();) {
			final Ref r = it.next();
			if (r.end <= start) {
				continue;
			}
			if (r.start >= end) {
				r.start += delta;
				r.end += delta;
			} else {
				it.remove();
			}
		}
	}

	/** Highlights the reference ranges. */
	private void updateStyles() {
		if (isDisposed()) {
			return;
		}
		final int count = getCharCount();
		final List<StyleRange> styles = new ArrayList<StyleRange>();
		for (Ref r : refs) {
			// Ranges beyond the current text or of zero length get no style; setStyleRanges
			// receives the rest in the order of the sorted list.
			if (r.end <= count && r.end > r.start) {
				final StyleRange s = new StyleRange(r.start, r.end - r.start, getDisplay().getSystemColor(SWT.COLOR_BLUE), null);
				s.underline = true;
				styles.add(s);
			}
		}
		setStyleRanges(styles.toArray(new StyleRange[styles.size()]));
	}
}
