/*
 * Wraps a browser element as a workbench editor input. Name, tooltip and image come from the
 * element's display texts and its workbench adapter. Adaptation tries the element first, and
 * identity rests on the element id alone. The input lives only in memory: exists returns false and
 * there is no persistable element.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Editor input of a browser element. The editor loads the element by its id; two inputs of the
 * same element id are equal, so an open editor of the element is reused.
 */
public class ExamElementEditorInput implements IEditorInput {

	private final BrowserElementTO element;

	public ExamElementEditorInput(final BrowserElementTO element) {
		this.element = element;
	}

	/** @return the element */
	public BrowserElementTO getElement() {
		return element;
	}

	/** @return the id of the element */
	public String getElementId() {
		return element.getId();
	}

	/** @return the display name of the element, or its id when it has no name */
	@Override
	public String getName() {
		if (element instanceof ModelElementTO && ((ModelElementTO) element).getName() != null) {
			return ((ModelElementTO) element).getName().getDisplayText();
		}
		return element.getId();
	}

	@Override
	public boolean exists() {
		// False keeps the input out of the workbench's recently opened list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		final IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
		return adp == null ? null : adp.getImageDescriptor(element);
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// Prefers the full name; otherwise the same text as getName.
		if (element instanceof ModelElementTO && ((ModelElementTO) element).getFullname() != null) {
			return ((ModelElementTO) element).getFullname().getDisplayText();
		}
		return getName();
	}

	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		// A type the element already is returns the element itself, for example
		// getAdapter(BrowserElementTO.class); other types go to the platform adapter manager with
		// this input.
		if (adapter.isInstance(element)) {
			return adapter.cast(element);
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ExamElementEditorInput)) {
			return false;
		}
		final String id = getElementId();
		// Only the id counts, so inputs wrapping different element objects with the same id open
		// one editor.
		return id != null && id.equals(((ExamElementEditorInput) obj).getElementId());
	}

	@Override
	public int hashCode() {
		// Follows equals: equal ids give equal hashes.
		return getElementId() == null ? 0 : getElementId().hashCode();
	}
}
