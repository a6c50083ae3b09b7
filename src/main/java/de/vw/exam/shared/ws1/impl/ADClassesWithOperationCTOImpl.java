/*
 * Bundles a list of class and operation pairs with a RefContextTO element pool; the list has no
 * setter and is edited in place.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;

/**
 * Implementation of ADClassesWithOperationCTO.
 */
public class ADClassesWithOperationCTOImpl extends TOImpl implements ADClassesWithOperationCTO {

	public EList<ADClassWithOpTO> getClasses() {
		return read("classes");
	}

	public RefContextTO getContext() {
		return read("context");
	}

	public void setContext(RefContextTO value) {
		write("context", value);
	}
}
