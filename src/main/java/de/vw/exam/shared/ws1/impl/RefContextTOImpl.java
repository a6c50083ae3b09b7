/*
 * Keeps a pool of model elements inside a dynamic EMF object and finds, adds or swaps them by id.
 * Every access goes through the reflective read and write of TOImpl.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * A context: a pool of shared elements, looked up by id.
 */
public class RefContextTOImpl extends TOImpl implements RefContextTO {

	public EList<ModelElementTO> getContainedElementsPool() {
		return read("containedElementsPool");
	}

	public EObject getContextResident() {
		return read("contextResident");
	}

	public void setContextResident(EObject value) {
		write("contextResident", value);
	}

	public ModelElementTO get(String id) {
		if (id != null) {
			for (ModelElementTO element : getContainedElementsPool()) {
				if (id.equals(element.getId())) {
					return element;
				}
			}
		}
		return null;
	}

	public void add(ModelElementTO element) {
		if (!getContainedElementsPool().contains(element)) {
			getContainedElementsPool().add(element);
		}
	}

	/**
	 * Puts the element in place of the pooled one with the same id, or adds it when none matches.
	 * An element whose id is null never matches, so it is always added when not already pooled.
	 */
	public void replace(ModelElementTO element) {
		if (element == null) {
			return;
		}
		final EList<ModelElementTO> pool = getContainedElementsPool();
		for (int i = 0; i < pool.size(); i++) {
			if (element.getId() != null && element.getId().equals(pool.get(i).getId())) {
				if (pool.get(i) != element) {
					pool.set(i, element);
				}
				return;
			}
		}
		add(element);
	}
}
