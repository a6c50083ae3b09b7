/*
 * Gives every element shown in the model browser a String id.
 */
package de.vw.exam.shared.ws1.browser;

import org.eclipse.emf.ecore.EObject;

/**
 * An element shown in the model browser.
 */
public interface BrowserElementTO extends EObject {

	String getId();
}
