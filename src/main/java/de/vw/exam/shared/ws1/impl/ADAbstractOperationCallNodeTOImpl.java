/*
 * Base of nodes that call an operation. It holds the called ADOperationTO, the class it is called
 * on, the argument values passed, and per-node three-state flags for showing the full name and the
 * class name.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

/**
 * Base of the operation call nodes.
 */
public abstract class ADAbstractOperationCallNodeTOImpl extends ADNodeTOImpl implements ADAbstractOperationCallNodeTO {

	/**
	 * Null means the node sets no preference; BooleanConverter.asBool reads null as false.
	 */
	public BooleanOrNull getShowFullname() {
		return read("showFullname");
	}

	public void setShowFullname(BooleanOrNull value) {
		write("showFullname", value);
	}

	public BooleanOrNull getShowClassName() {
		return read("showClassName");
	}

	public void setShowClassName(BooleanOrNull value) {
		write("showClassName", value);
	}

	public ADOperationTO getOperation() {
		return read("operation");
	}

	public void setOperation(ADOperationTO value) {
		write("operation", value);
	}

	/**
	 * No setter; argument values are added to or removed from this list directly.
	 */
	public EList<ADArgumentValueTO> getArgumentValues() {
		return read("argumentValues");
	}

	public ADClassTO getClazz() {
		return read("clazz");
	}

	public void setClazz(ADClassTO value) {
		write("clazz", value);
	}
}
