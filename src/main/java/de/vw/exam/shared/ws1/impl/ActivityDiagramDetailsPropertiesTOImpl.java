/*
 * Properties holding three three-state display flags for an activity diagram: action class names,
 * action full names and activity full names.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import de.vw.exam.shared.ws1.properties.ActivityDiagramDetailsPropertiesTO;

/**
 * Implementation of ActivityDiagramDetailsPropertiesTO.
 */
public class ActivityDiagramDetailsPropertiesTOImpl extends TOImpl implements ActivityDiagramDetailsPropertiesTO {

	/**
	 * Its feature names use a lower-case n, as in showActionClassnames, unlike
	 * showActionClassNames on the diagram, so the two are distinct features.
	 */
	public BooleanOrNull getShowActionClassnames() {
		return read("showActionClassnames");
	}

	public void setShowActionClassnames(BooleanOrNull value) {
		write("showActionClassnames", value);
	}

	public BooleanOrNull getShowActionFullnames() {
		return read("showActionFullnames");
	}

	public void setShowActionFullnames(BooleanOrNull value) {
		write("showActionFullnames", value);
	}

	public BooleanOrNull getShowActivityFullnames() {
		return read("showActivityFullnames");
	}

	public void setShowActivityFullnames(BooleanOrNull value) {
		write("showActivityFullnames", value);
	}
}
