/*
 * References an operation and a class, both shared elements that the node does not own, and owns
 * its argument values, which are removed and copied together with the node.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import org.eclipse.emf.common.util.EList;

/**
 * A node calling an operation, with its argument values.
 */
public interface ADAbstractOperationCallNodeTO extends ADNodeTO {

	BooleanOrNull getShowFullname();
	void setShowFullname(BooleanOrNull value);
	BooleanOrNull getShowClassName();
	void setShowClassName(BooleanOrNull value);
	ADOperationTO getOperation();
	void setOperation(ADOperationTO value);
	EList<ADArgumentValueTO> getArgumentValues();
	ADClassTO getClazz();
	void setClazz(ADClassTO value);
}
