/*
 * Common contract of model elements: it adds an id setter to the browser id, and adds a structured
 * name, an ElementKind type, an icon stereotype id, a visibility flag, a full name and the child
 * list for the browser tree.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import org.eclipse.emf.common.util.EList;

/**
 * An element of the model (class, operation, test flow, package, ...).
 */
public interface ModelElementTO extends BrowserElementTO {

	void setId(String value);
	/**
	 * The name is an ExpandedReferencingStringTO, not a String; its display text is joined from
	 * fragments.
	 */
	ExpandedReferencingStringTO getName();
	void setName(ExpandedReferencingStringTO value);
	ElementKind getType();
	void setType(ElementKind value);
	String getIconStereotypeId();
	void setIconStereotypeId(String value);
	boolean isVisible();
	void setVisible(boolean value);
	FullnameTO getFullname();
	void setFullname(FullnameTO value);

	/** The contained child elements (browser tree). */
	EList<ModelElementTO> getChildren();
}
