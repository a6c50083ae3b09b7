package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.ecore.EObject;

/**
 * An editable object that hands out local ids for its items.
 */
public interface AbstractEditableWithCreateNextLocalIdTO extends EObject {

	/** A new id, unique in this object, on every call. */
	String createNextLocalId();
}
