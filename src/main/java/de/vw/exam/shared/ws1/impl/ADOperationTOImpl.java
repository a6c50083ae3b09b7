/*
 * An operation on an activity diagram, with its argument list, its owning class and an
 * implementation type kept as a free-form String.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;

/**
 * Implementation of ADOperationTO.
 */
public class ADOperationTOImpl extends OperationTOImpl implements ADOperationTO {

	/**
	 * The argument list has no setter; arguments are added to the returned list.
	 */
	public EList<ADArgumentTO> getArguments() {
		return read("arguments");
	}

	public ADClassTO getClazz() {
		return read("clazz");
	}

	public void setClazz(ADClassTO value) {
		write("clazz", value);
	}

	public String getImplementationType() {
		return read("implementationType");
	}

	public void setImplementationType(String value) {
		write("implementationType", value);
	}
}
