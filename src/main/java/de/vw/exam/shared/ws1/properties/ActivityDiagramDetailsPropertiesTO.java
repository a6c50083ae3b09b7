/*
 * Declares three display flags of an activity diagram, each as a getter and setter pair typed
 * BooleanOrNull: action class names, action full names and activity full names.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import org.eclipse.emf.ecore.EObject;

/**
 * The display flags of an activity diagram as shown in the properties view.
 */
public interface ActivityDiagramDetailsPropertiesTO extends EObject {

	BooleanOrNull getShowActionClassnames();
	void setShowActionClassnames(BooleanOrNull value);
	BooleanOrNull getShowActionFullnames();
	void setShowActionFullnames(BooleanOrNull value);
	BooleanOrNull getShowActivityFullnames();
	void setShowActivityFullnames(BooleanOrNull value);
}
