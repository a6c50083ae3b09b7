/*
 * Shows and edits the details of one selected model element in a tabbed property section. setInput
 * fetches the details TO from the server whenever the selection changes, and refresh copies it
 * into the widgets with storing suppressed. Each user edit goes through widgetChanged, which asks
 * the subclass to write the widgets into the TO and then sends the whole TO back. The subclass
 * builds the controls and maps fields to widgets, while the helpers here build and sync rows of
 * three radio buttons whose index matches BOOLEAN_VALUES.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.properties.ActivityDiagramDetailsPropertiesTO;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Tabbed property section of the details of a model element (e.g. selected in the model
 * browser). It loads the details TO through the server, shows it in a form with one section and
 * stores each change back. Rows of three radio buttons edit BooleanOrNull values (true, false,
 * unset).
 *
 * @param <T> the details TO
 */
public abstract class AbstractDetailsPropertySection<T> extends AbstractPropertySection {

	/** Labels of the three radio buttons of a row. */
	private static final String[] BOOLEAN_LABELS = { "Yes", "No", "Default" };

	/** Values of the three radio buttons of a row. */
	private static final BooleanOrNull[] BOOLEAN_VALUES = { BooleanOrNull.TRUE, BooleanOrNull.FALSE, null };

	/** The details of the selected element; null when there is none. */
	protected T properties;

	/** The selected element. */
	protected ModelElementTO element;

	/** True while the widgets are filled from the model, so no change is stored. */
	private boolean updating;

	/**
	 * Built once in createControls; holds the title, the image and the single section.
	 */
	private Form form;

	protected abstract String getFormTitle();

	protected abstract String getSectionTitle();

	protected abstract ExamImageDescriptor getFormImageDescriptor();

	protected abstract int getSectionCompositeNumColumns();

	protected abstract void createSectionCompositeControls(Composite clientArea, TabbedPropertySheetWidgetFactory factory);

	/** Enables or disables the controls for read-only input. */
	protected abstract void enableDisableControls(boolean readOnly);

	/**
	 * Writes the widget values into {@link #properties}.
	 *
	 * @return true if a value changed
	 */
	protected abstract boolean synchWidgetsToModel(Widget trigger);

	/** Shows {@link #properties} in the widgets. */
	protected abstract void synchModelToWidgets();

	/** Clears the widgets when there are no properties. */
	protected abstract void synchNullToWidgets();

	/**
	 * Builds the form, the section and a client composite whose column count comes from the
	 * subclass, then lets the subclass add its controls there.
	 */
	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		final TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
		form = factory.createForm(parent);
		form.setText(getFormTitle());
		if (getFormImageDescriptor() != null) {
			form.setImage(ImageHelper.getImage(getFormImageDescriptor()));
		}
		form.getBody().setLayout(new GridLayout());
		final Section section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
		section.setText(getSectionTitle());
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Composite clientArea = factory.createComposite(section);
		clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final GridLayout l = new GridLayout();
		l.numColumns = getSectionCompositeNumColumns();
		clientArea.setLayout(l);
		section.setClient(clientArea);
		factory.paintBordersFor(clientArea);
		createSectionCompositeControls(clientArea, factory);
	}

	@Override
	public void setInput(final IWorkbenchPart part, final ISelection selection) {
		super.setInput(part, selection);
		// Cleared first, so a selection that is not a model element, or a failed load, leaves no
		// stale element or details behind.
		element = null;
		properties = null;
		if (selection instanceof IStructuredSelection) {
			// An edit part selected in a diagram is replaced by its model element.
			final Object o = BasePropertyFilterTyped.unwrap(((IStructuredSelection) selection).getFirstElement());
			if (o instanceof ModelElementTO) {
				element = (ModelElementTO) o;
				try {
					properties = loadProperties(element);
				} catch (Exception e) {
					Log.logger(this).error("Details of " + element.getId(), e);
				}
			}
		}
	}

	@Override
	public void refresh() {
		// Setting widget selections fires their listeners; the flag makes widgetChanged ignore
		// them, and finally resets it even if a sync throws.
		updating = true;
		try {
			if (properties == null) {
				synchNullToWidgets();
			} else {
				synchModelToWidgets();
			}
			// Without details the controls are read-only.
			enableDisableControls(properties == null);
		} finally {
			updating = false;
		}
	}

	/**
	 * Creates the header labels over the three radio buttons of the rows.
	 */
	protected void create3BooleanLabels(final TabbedPropertySheetWidgetFactory factory, final Composite parent) {
		for (String label : BOOLEAN_LABELS) {
			factory.createLabel(parent, label).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		}
	}

	/**
	 * Creates a row of three radio buttons (true, false, unset); selecting one stores the change.
	 */
	protected Button[] create3RadioButtons(final TabbedPropertySheetWidgetFactory factory, final Composite parent) {
		final Button[] row = new Button[3];
		for (int i = 0; i < row.length; i++) {
			row[i] = factory.createButton(parent, "", SWT.RADIO);
			row[i].setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
			row[i].setToolTipText(BOOLEAN_LABELS[i]);
			row[i].addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// SWT notifies both the radio button being deselected and the one being
					// selected; only the newly selected one counts as a change.
					if (((Button) e.widget).getSelection()) {
						widgetChanged(e.widget);
					}
				}
			});
		}
		return row;
	}

	/**
	 * Enables or disables the buttons of a row.
	 */
	protected void enableButtons(final Button[] row, final boolean enabled) {
		if (row != null) {
			for (Button b : row) {
				b.setEnabled(enabled);
			}
		}
	}

	/**
	 * @return the value of the row's button <tt>trigger</tt>; <tt>oldVal</tt> when the trigger is
	 *         not in the row
	 */
	protected BooleanOrNull syncFromWidgets(final Button[] row, final Widget trigger, final BooleanOrNull oldVal) {
		if (row != null) {
			for (int i = 0; i < row.length; i++) {
				// Index i maps to BOOLEAN_VALUES[i], so the third button, for example, yields null
				// (unset).
				if (row[i] == trigger) {
					return BOOLEAN_VALUES[i];
				}
			}
		}
		return oldVal;
	}

	/**
	 * Selects the row's button of <tt>value</tt> (an unset value selects "Default"); without
	 * properties the row is cleared.
	 */
	protected void syncToWidgets(final Button[] row, final BooleanOrNull value) {
		if (row == null) {
			return;
		}
		for (int i = 0; i < row.length; i++) {
			// For example, FALSE selects only index 1 and null selects index 2; with no properties
			// all three end up unselected.
			row[i].setSelection(properties != null && BOOLEAN_VALUES[i] == value);
		}
	}

	/**
	 * Stores the change made with <tt>trigger</tt>.
	 */
	protected void widgetChanged(final Widget trigger) {
		// Nothing is sent during refresh, without details, or when the subclass reports that no
		// value changed.
		if (updating || properties == null || !synchWidgetsToModel(trigger)) {
			return;
		}
		try {
			storeProperties(element, properties);
		} catch (Exception e) {
			Log.logger(this).error("Store details of " + element.getId(), e);
			// After a failed store the details are reloaded so that the widgets show the server's
			// state again; if that also fails, properties becomes null and refresh clears and
			// disables the controls.
			try {
				properties = loadProperties(element);
			} catch (Exception e2) {
				properties = null;
			}
			refresh();
		}
	}

	/**
	 * @return the details of <tt>e</tt> from the server, or null when it has none
	 */
	@SuppressWarnings("unchecked")
	protected T loadProperties(final ModelElementTO e) throws Exception {
		// Either the TO class or its kind marks an activity diagram; every other element gets null
		// and so a cleared, read-only section. The cast is unchecked, so T must match the type the
		// server returns.
		if (e instanceof ActivityDiagramTO || e.getType() == ElementKind.ACTIVITY_DIAGRAM) {
			return (T) ExamServerRepo.INSTANCE.srv().properties().getActivityDiagramDetails(e.getId());
		}
		return null;
	}

	/**
	 * Stores the details of <tt>e</tt> on the server.
	 */
	protected void storeProperties(final ModelElementTO e, final T details) throws Exception {
		// Only activity diagram details are sent; details of any other type reach no server call.
		if (details instanceof ActivityDiagramDetailsPropertiesTO) {
			ExamServerRepo.INSTANCE.srv().properties().setActivityDiagramDetails(e.getId(),
					(ActivityDiagramDetailsPropertiesTO) details);
		}
	}
}
