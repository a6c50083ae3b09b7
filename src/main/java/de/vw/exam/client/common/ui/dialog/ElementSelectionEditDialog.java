/*
 * Keeps one remembered selection per concrete dialog class in a static map shared by all
 * instances. On load, the subclass's viewer gets a listener that copies each new selection into
 * currentSelection, and then the list saved for this class is set as the viewer selection and
 * revealed. On save, that list goes back into the map, so loadIndividualSettings must run before
 * saveIndividualSettings for anything to be remembered.
 */
package de.vw.exam.client.common.ui.dialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Edit dialog that selects elements in a viewer. It remembers the last selection of each dialog
 * class and restores it when such a dialog opens again.
 */
public abstract class ElementSelectionEditDialog extends EditDialog {

	/** The last selection of each dialog class. */
	private static final Map<Class<?>, List<?>> SELECTIONS = new HashMap<Class<?>, List<?>>();

	/** The current selection of the viewer. */
	private List<?> currentSelection;

	/**
	 * @return the viewer whose selection is remembered
	 */
	protected abstract StructuredViewer getStructuredViewer();

	/**
	 * @return the selection remembered for this dialog class, never null
	 */
	protected List<?> loadSelectionStatusAtOpen() {
		// Keyed by the runtime class, so each subclass has its own entry; a class that never saved
		// gives the empty list.
		final List<?> saved = SELECTIONS.get(getClass());
		return saved == null ? Collections.emptyList() : saved;
	}

	/**
	 * Tracks the viewer's selection so that it can be remembered.
	 */
	protected void addSelectionChangeListener() {
		getStructuredViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				currentSelection = ((IStructuredSelection) event.getSelection()).toList();
			}
		});
	}

	@Override
	protected void loadIndividualSettings() {
		addSelectionChangeListener();
		getStructuredViewer().setSelection(new StructuredSelection(loadSelectionStatusAtOpen()), true);
	}

	@Override
	protected void saveIndividualSettings() {
		// Still null if the listener never ran, so a dialog whose selection never changed leaves
		// the earlier entry in place.
		if (currentSelection != null) {
			SELECTIONS.put(getClass(), currentSelection);
		}
	}
}
