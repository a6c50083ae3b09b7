/*
 * Pools shared ModelElementTO objects by id, next to the context resident object they came with.
 * get, add and replace work on single pooled elements, and getContainedElementsPool exposes the
 * whole pool as a list.
 */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A context: the pool of shared model elements delivered with a main object (the context resident).
 */
public interface RefContextTO extends EObject {

	/** The pooled element with this id, or null. */
	ModelElementTO get(String id);

	/** Adds the element to the pool. */
	void add(ModelElementTO element);

	/** Puts the element in place of the pooled one with the same id, or adds it; null is ignored. */
	void replace(ModelElementTO element);

	EList<ModelElementTO> getContainedElementsPool();
	EObject getContextResident();
	void setContextResident(EObject value);
}
