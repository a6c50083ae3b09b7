/*
 * Hides model browser elements whose kind is not in the shown set; setShownKinds replaces that set
 * as a whole.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter of the model browser tree: shows only elements of the shown kinds. Without kinds every
 * element is shown.
 */
public class BrowserViewFilter extends ViewerFilter {

	private Set<ElementKind> shownKinds;

	/**
	 * Sets the element kinds to show.
	 */
	public void setShownKinds(final Set<ElementKind> kinds) {
		this.shownKinds = kinds;
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
		// A null set, or an element that is not a ModelElementTO, always passes; an empty set
		// hides every model element.
		if (shownKinds == null || !(element instanceof ModelElementTO)) {
			return true;
		}
		return shownKinds.contains(((ModelElementTO) element).getType());
	}
}
