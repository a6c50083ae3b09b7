/*
 * Holds fixed sets of element kinds for browser filters, and widens a requested set with the
 * container kinds a tree needs to reach those kinds.
 */
package de.vw.exam.shared.ws1.basetypes.devel;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Groups of element kinds for browser filters.
 */
public final class ElementKindUtil {

	/** The kinds of test flows. */
	public static final Set<ElementKind> TEST_FLOW_KINDS = Collections.unmodifiableSet(EnumSet.of(ElementKind.TEST_FLOW));

	/** The kinds of elements that represent a class. */
	public static final Set<ElementKind> ELEMENT_REPRESENTING_A_CLASS = Collections.unmodifiableSet(EnumSet.of(ElementKind.CLASS));

	private ElementKindUtil() {
	}

	/**
	 * The kinds a browser tree must show so that elements of the given kinds can be reached: the
	 * kinds themselves plus their containers (test logic, libraries, packages, and classes for
	 * operations).
	 */
	public static Set<ElementKind> getShownTypesTO(Set<ElementKind> kinds) {
		// Builds a fresh mutable EnumSet on each call, so the caller may change the result;
		// TEST_LOGIC, LIBRARY and PACKAGE are always present, duplicates in kinds are absorbed,
		// and a null kinds makes addAll throw.
		Set<ElementKind> result = EnumSet.of(ElementKind.TEST_LOGIC, ElementKind.LIBRARY, ElementKind.PACKAGE);
		result.addAll(kinds);
		// Asking for OPERATION also adds CLASS; for example {OPERATION} gives {TEST_LOGIC,
		// LIBRARY, PACKAGE, OPERATION, CLASS}.
		if (kinds.contains(ElementKind.OPERATION)) {
			result.add(ElementKind.CLASS);
		}
		return result;
	}
}
