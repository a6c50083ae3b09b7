/*
 * Works on expanded referencing strings, either by copy or in place: deep copies, appending a name
 * to a full name, building the storage text and adding plain fragments. append and addSuffix
 * change the given fragment list, and the fragments they add are copies or new objects.
 */
package de.vw.exam.shared.ws1.types.devel;

import org.eclipse.emf.ecore.util.EcoreUtil;

import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

/**
 * Helpers for names and expressions (expanded referencing strings).
 */
public final class NameUtil {

	private NameUtil() {
	}

	/** An independent deep copy (fragments included), or null for null. */
	public static <T extends ExpandedReferencingStringTO> T copy(T text) {
		return text == null ? null : EcoreUtil.copy(text);
	}

	/** Appends the name as the last segment of the full name, in place. */
	public static void append(ExpandedReferencingStringTO name, FullnameTO fullname) {
		if (name == null || fullname == null) {
			return;
		}
		// A dot goes in only when the full name already shows text. Appending "b" to an empty full
		// name gives "b", and appending "c" after that gives "b.c".
		if (!fullname.getDisplayText().isEmpty()) {
			addSuffix(fullname, ".");
		}
		for (TextFragmentTO fragment : name.getFragments()) {
			// Fragments are copied, so the name keeps its own, and later changes to either side
			// stay apart.
			fullname.getFragments().add(EcoreUtil.copy(fragment));
		}
	}

	/** The storage form: plain fragments as they are, references as their ids; null for null. */
	public static String getDatabaseText(ExpandedReferencingStringTO text) {
		if (text == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		for (TextFragmentTO fragment : text.getFragments()) {
			// A reference adds its id and any other fragment its display text, skipping null
			// parts. Plain "mode == " plus a reference with id "lit.mode.eco" gives "mode ==
			// lit.mode.eco".
			final String part = fragment instanceof TextReferenceTO ? ((TextReferenceTO) fragment).getRefId() : fragment.getDisplayText();
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/** The id of the referenced element, or null for null. */
	public static String getDatabaseText(TextReferenceTO reference) {
		return reference == null ? null : reference.getRefId();
	}

	/** Appends the text as a plain fragment, in place. */
	public static void addSuffix(ExpandedReferencingStringTO text, String suffix) {
		final TextPlainTO plain = TypesMeta.FACTORY.createTextPlainTO();
		plain.setDisplayText(suffix);
		text.getFragments().add(plain);
	}
}
