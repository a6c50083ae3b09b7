/*
 * Converts between the forms a referencing text takes. In the database text each reference appears
 * as its refId; the reference string is a list of plain and reference fragments; the expression is
 * what the model stores; and character segments are used for highlighting. addPlain is the shared
 * step that appends plain text and merges it into a trailing plain fragment, so conversions never
 * produce two adjacent plain fragments or an empty one.
 */
package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Helpers for texts with typed-id references: display text, highlighted ranges, links to model
 * elements and the conversion between stored (database) text and reference strings.
 */
public final class TypedIdUtil {

	private TypedIdUtil() {
	}

	/**
	 * Inverse of the database text: each refId of the given reference fragments that occurs in
	 * <tt>dbText</tt> becomes a copy of that reference, the rest plain text. Null text gives an
	 * empty string, null fragments plain text only. Never returns null.
	 */
	public static ExpandedReferencingStringTO convertDbTextToRefString(final String dbText,
			final List<? extends TextFragmentTO> fragments) {
		final ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
		if (dbText == null) {
			return result;
		}
		final List<TextReferenceTO> refs = new ArrayList<TextReferenceTO>();
		// Fragments with a null or empty refId are left out; an empty refId would match at pos
		// every time, and the scan would not advance.
		if (fragments != null) {
			for (TextFragmentTO f : fragments) {
				if (f instanceof TextReferenceTO && ((TextReferenceTO) f).getRefId() != null
						&& !((TextReferenceTO) f).getRefId().isEmpty()) {
					refs.add((TextReferenceTO) f);
				}
			}
		}
		int pos = 0;
		// Each pass takes the earliest match of any refId from pos and prefers the longer refId on
		// a tie. Example: in "a#12b" with refIds "#1" and "#12", both match at 1 and "#12" wins,
		// giving plain "a", the reference, then plain "b".
		while (pos < dbText.length()) {
			int best = -1;
			TextReferenceTO bestRef = null;
			for (TextReferenceTO r : refs) {
				final int i = dbText.indexOf(r.getRefId(), pos);
				if (i >= 0 && (best < 0 || i < best
						|| (i == best && r.getRefId().length() > bestRef.getRefId().length()))) {
					best = i;
					bestRef = r;
				}
			}
			if (bestRef == null) {
				addPlain(result, dbText.substring(pos));
				break;
			}
			addPlain(result, dbText.substring(pos, best));
			// Each match gets its own copy, so the result shares no objects with the fragments
			// passed in.
			result.getFragments().add(EcoreUtil.copy(bestRef));
			pos = best + bestRef.getRefId().length();
		}
		return result;
	}

	/**
	 * The character ranges of the references in the display text of <tt>text</tt>, shifted by
	 * <tt>offset</tt>. Empty for null. The segments are new objects.
	 */
	public static Collection<TextSegment> convertDisplayTextToSegments(final ExpandedReferencingStringTO text,
			final int offset) {
		final List<TextSegment> result = new ArrayList<TextSegment>();
		if (text == null) {
			return result;
		}
		// Example: plain "ab" followed by a reference shown as "XYZ", with offset 10, gives the
		// segment 12..15; a null display text counts as length 0.
		int pos = offset;
		for (TextFragmentTO f : text.getFragments()) {
			final int len = f.getDisplayText() == null ? 0 : f.getDisplayText().length();
			if (f instanceof TextReferenceTO) {
				result.add(new TextSegment(pos, pos + len));
			}
			pos += len;
		}
		return result;
	}

	/**
	 * A new reference string holding one reference to <tt>element</tt>, shown with its name.
	 */
	public static ExpandedReferencingStringTO createElementLink(final ModelElementTO element) {
		return createElementLink(element, false);
	}

	/**
	 * A new reference string holding one reference to <tt>element</tt>. A segmented link (for
	 * shortnames, placeholders and attachments) is shown with the element's full name.
	 */
	public static ExpandedReferencingStringTO createElementLink(final ModelElementTO element, final boolean segmented) {
		final ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
		final TextReferenceTO ref = TypesMeta.FACTORY.createTextReferenceTO();
		// The name falls back to the id when the element has no name, and the tooltip prefers the
		// full name whenever it is set and not empty; element must not be null.
		final String name = element.getName() == null ? element.getId() : element.getName().getDisplayText();
		final String fullname = element.getFullname() == null ? null : element.getFullname().getDisplayText();
		ref.setRefId(element.getId());
		ref.setDisplayText(segmented && fullname != null && !fullname.isEmpty() ? fullname : name);
		ref.setTooltip(fullname != null && !fullname.isEmpty() ? fullname : name);
		ref.setType(element.getType());
		ref.setVisible(element.isVisible());
		result.getFragments().add(ref);
		return result;
	}

	/**
	 * Value equality of two expressions: same database text and same display text. Null equals an
	 * empty expression.
	 */
	public static boolean equals(final ExpandedReferencingStringTO a, final ExpandedReferencingStringTO b) {
		// Null and an expression with empty texts both give "" for each part, so they compare
		// equal.
		return getDbText(a).equals(getDbText(b)) && getDisplayText(a).equals(getDisplayText(b));
	}

	/**
	 * The expression stored in the model for an editor value: copies of the fragments, adjacent
	 * plain texts joined and empty ones left out. Null gives null.
	 */
	public static ExamExpressionTO convertToExamExpressionTO(final ExpandedReferencingStringTO value) {
		if (value == null) {
			return null;
		}
		final ExamExpressionTO result = TypesMeta.FACTORY.createExamExpressionTO();
		for (TextFragmentTO f : value.getFragments()) {
			// References are copied, but plain fragments are re-appended as text, which joins
			// neighbours and drops empty ones. Example: plain "a", plain "", plain "b", then a
			// reference gives plain "ab" followed by the reference copy.
			if (f instanceof TextReferenceTO) {
				result.getFragments().add(EcoreUtil.copy(f));
			} else {
				addPlain(result, f.getDisplayText());
			}
		}
		return result;
	}

	/**
	 * Appends plain text, joined with a plain fragment at the end.
	 */
	static void addPlain(final ExpandedReferencingStringTO target, final String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		final List<TextFragmentTO> fragments = target.getFragments();
		// The join changes the trailing plain fragment in place, so the target should own that
		// fragment; the callers here build their targets from new objects.
		if (!fragments.isEmpty() && fragments.get(fragments.size() - 1) instanceof TextPlainTO) {
			final TextPlainTO last = (TextPlainTO) fragments.get(fragments.size() - 1);
			last.setDisplayText(last.getDisplayText() + text);
			return;
		}
		final TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
		plain.setDisplayText(text);
		fragments.add(plain);
	}

	private static String getDbText(final ExpandedReferencingStringTO s) {
		final StringBuilder b = new StringBuilder();
		if (s != null) {
			for (TextFragmentTO f : s.getFragments()) {
				// References contribute their refId and other fragments their display text, which
				// is the form convertDbTextToRefString reads.
				final String t = f instanceof TextReferenceTO ? ((TextReferenceTO) f).getRefId() : f.getDisplayText();
				b.append(t == null ? "" : t);
			}
		}
		return b.toString();
	}

	private static String getDisplayText(final ExpandedReferencingStringTO s) {
		final String t = s == null ? null : s.getDisplayText();
		return t == null ? "" : t;
	}
}
