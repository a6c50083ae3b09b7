/*
 * Exposes a node diagram's RefContextTO, the element pool it was loaded with, as one get/set
 * property pair.
 */
package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.ecore.EObject;

/**
 * A diagram made of nodes and edges; it knows the context it was loaded with.
 */
public interface AbstractNodeDiagramTO extends EObject {

	RefContextTO getContext();
	void setContext(RefContextTO value);
}
