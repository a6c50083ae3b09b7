/*
 * References a class and an operation without owning either, so copying the pair leaves both of
 * them shared.
 */
package de.vw.exam.shared.ws1.ad;

import org.eclipse.emf.ecore.EObject;

/**
 * A class paired with an operation chosen in it.
 */
public interface ADClassWithOpTO extends EObject {

	ADClassTO getClazz();
	void setClazz(ADClassTO value);
	ADOperationTO getOperation();
	void setOperation(ADOperationTO value);
}
