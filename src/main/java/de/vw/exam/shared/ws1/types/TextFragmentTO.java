/*
 * Declares what every fragment offers: the text it displays.
 */
package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EObject;

/**
 * A fragment of an expanded referencing string: plain text or a reference.
 */
public interface TextFragmentTO extends EObject {

	String getDisplayText();
}
