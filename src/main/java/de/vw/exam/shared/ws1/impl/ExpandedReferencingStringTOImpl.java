/*
 * Holds a text as an ordered fragment list and computes its display string on every call rather
 * than storing it.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;

/**
 * A text made of fragments; its display text is derived from them.
 */
public class ExpandedReferencingStringTOImpl extends TOImpl implements ExpandedReferencingStringTO {

	public EList<TextFragmentTO> getFragments() {
		return read("fragments");
	}

	public String getDisplayText() {
		final StringBuilder sb = new StringBuilder();
		// Joins fragments in list order with no separator and skips any whose text is null, so
		// "a", null, "b" gives "ab" and an empty list gives "".
		for (TextFragmentTO fragment : getFragments()) {
			if (fragment.getDisplayText() != null) {
				sb.append(fragment.getDisplayText());
			}
		}
		return sb.toString();
	}
}
