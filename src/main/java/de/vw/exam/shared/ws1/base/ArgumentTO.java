/*
 * Adds to a model element the Mechanism, IN, OUT or IN_OUT, by which the argument passes.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.Mechanism;

/**
 * An argument of an operation.
 */
public interface ArgumentTO extends ModelElementTO {

	Mechanism getMechanism();
	void setMechanism(Mechanism value);
}
