/*
 * Base implementation of every model element. Each property is a named feature read and written
 * through read and write, so a getter and its setter agree only by sharing the same feature name
 * string.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * A model element.
 */
public class ModelElementTOImpl extends TOImpl implements ModelElementTO {

	/**
	 * This id also serves as BrowserElementTO.getId; IdUtil.isNull treats both null and empty as
	 * no id.
	 */
	public String getId() {
		return read("id");
	}

	public void setId(String value) {
		write("id", value);
	}

	public ExpandedReferencingStringTO getName() {
		return read("name");
	}

	public void setName(ExpandedReferencingStringTO value) {
		write("name", value);
	}

	public ElementKind getType() {
		return read("type");
	}

	public void setType(ElementKind value) {
		write("type", value);
	}

	public String getIconStereotypeId() {
		return read("iconStereotypeId");
	}

	public void setIconStereotypeId(String value) {
		write("iconStereotypeId", value);
	}

	public boolean isVisible() {
		return read("visible");
	}

	public void setVisible(boolean value) {
		write("visible", value);
	}

	public FullnameTO getFullname() {
		return read("fullname");
	}

	public void setFullname(FullnameTO value) {
		write("fullname", value);
	}

	/**
	 * Child elements for the browser tree; there is no setter, so children are changed through
	 * this list.
	 */
	public EList<ModelElementTO> getChildren() {
		return read("children");
	}
}
