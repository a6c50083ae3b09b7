/*
 * An operation whose argument list only references arguments pooled elsewhere, so removing the
 * operation leaves its arguments in place; it also points at its class.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.base.OperationTO;
import org.eclipse.emf.common.util.EList;

/**
 * An operation as referenced by an activity diagram.
 */
public interface ADOperationTO extends OperationTO {

	/** The arguments in their order (references to pooled arguments). */
	EList<ADArgumentTO> getArguments();
	ADClassTO getClazz();
	void setClazz(ADClassTO value);
	String getImplementationType();
	void setImplementationType(String value);
}
