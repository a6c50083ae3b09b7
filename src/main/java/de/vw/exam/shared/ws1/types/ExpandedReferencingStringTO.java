/*
 * Declares a text as an ordered list of fragments, plain or referencing. Its display text joins
 * the display texts of those fragments.
 */
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A text made of plain and reference fragments; also the type of element names.
 */
public interface ExpandedReferencingStringTO extends EObject {

	EList<TextFragmentTO> getFragments();

	/** The concatenated display texts of the fragments. */
	String getDisplayText();
}
