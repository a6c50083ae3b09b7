/*
 * Decides whether a tabbed property section applies to a selection: an edit part is replaced by
 * its model, which must then be an instance of the type.
 */
package de.vw.exam.client.common.properties.filters;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.IFilter;

/**
 * Filter of a tabbed property section: accepts objects (or the models of edit parts) that are
 * instances of the type and, for model elements, of the element kind.
 *
 * @param <T> the accepted type
 */
public class BasePropertyFilterTyped<T> implements IFilter {

	private final Class<T> type;

	private final ElementKind kind;

	public BasePropertyFilterTyped(final Class<T> type, final ElementKind kind) {
		this.type = type;
		this.kind = kind;
	}

	@Override
	public boolean select(final Object toTest) {
		final Object o = unwrap(toTest);
		if (!type.isInstance(o)) {
			return false;
		}
		// A null kind, or an object that is not a ModelElementTO, passes on the type check alone;
		// otherwise the element's kind must match.
		return kind == null || !(o instanceof ModelElementTO) || ((ModelElementTO) o).getType() == kind;
	}

	/**
	 * @return the model of an edit part, otherwise the object itself
	 */
	public static Object unwrap(final Object o) {
		return o instanceof EditPart ? ((EditPart) o).getModel() : o;
	}
}
