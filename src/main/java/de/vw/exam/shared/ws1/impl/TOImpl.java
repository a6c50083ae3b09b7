/*
 * Gives dynamic EMF objects typed accessors by feature name. read and write look the feature up in
 * the object's own EClass and delegate to eGet and eSet.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of all TO implementations: a dynamic EMF object of an EClass of {@link de.vw.exam.shared.ws1.ExamMeta}, with reflective accessors by feature name.
 */
public abstract class TOImpl extends DynamicEObjectImpl {

	/** The value of the named feature. */
	@SuppressWarnings("unchecked")
	protected <T> T read(String name) {
		return (T) eGet(feature(name));
	}

	/** Sets the named feature; notifies even when the value is unchanged. */
	protected void write(String name, Object value) {
		eSet(feature(name), value);
	}

	/**
	 * A misspelt name fails at once with IllegalArgumentException instead of passing null on to
	 * eGet or eSet.
	 */
	private EStructuralFeature feature(String name) {
		final EStructuralFeature feature = eClass().getEStructuralFeature(name);
		if (feature == null) {
			throw new IllegalArgumentException(eClass().getName() + " has no feature " + name);
		}
		return feature;
	}
}
