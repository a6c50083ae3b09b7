package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.ecore.EObject;

/**
 * Result of a save: the saved object as locked by the server.
 */
public interface LockedObjectTO extends EObject {
}
