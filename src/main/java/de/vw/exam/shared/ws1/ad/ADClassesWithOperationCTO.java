/*
 * Owns a list of class-operation pairs; its context link is transient, so saving to XMI drops it.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Server result: classes with operations, resident of a context.
 */
public interface ADClassesWithOperationCTO extends EObject {

	EList<ADClassWithOpTO> getClasses();
	RefContextTO getContext();
	void setContext(RefContextTO value);
}
