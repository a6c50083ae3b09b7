/*
 * Pairs an ADClassTO with an ADOperationTO as two independently settable named features;
 * ADClassesWithOperationCTOImpl keeps a list of such pairs.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;

/**
 * Implementation of ADClassWithOpTO.
 */
public class ADClassWithOpTOImpl extends TOImpl implements ADClassWithOpTO {

	public ADClassTO getClazz() {
		return read("clazz");
	}

	public void setClazz(ADClassTO value) {
		write("clazz", value);
	}

	public ADOperationTO getOperation() {
		return read("operation");
	}

	public void setOperation(ADOperationTO value) {
		write("operation", value);
	}
}
