/*
 * Stores the argument's passing Mechanism in the mechanism feature, on top of the base model
 * element.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.basetypes.Mechanism;

/**
 * An argument.
 */
public class ArgumentTOImpl extends ModelElementTOImpl implements ArgumentTO {

	public Mechanism getMechanism() {
		return read("mechanism");
	}

	public void setMechanism(Mechanism value) {
		write("mechanism", value);
	}
}
