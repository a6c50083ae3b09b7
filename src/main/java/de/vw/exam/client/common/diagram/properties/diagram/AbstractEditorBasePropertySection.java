/*
 * Ties a tabbed property section to one diagram edit part. setInput records the part and whether
 * its editor is writable, then hands the selection to the subclass, which calls setTarget with the
 * model object to follow. An EMF adapter on that object calls refresh on each notification.
 * refresh fills the widgets from the model, or with unset, and then applies the read-only state.
 * Radio helpers map a BooleanOrNull to three buttons and back.
 */
package de.vw.exam.client.common.diagram.properties.diagram;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Base of the property sections for an edit part selected in a diagram editor. It keeps the
 * selected edit part, follows the model object given to setTarget (the widgets are refreshed on
 * every change of it), and enables the widgets only while the editor is writable. Changes are
 * made by commands on the editor's command stack. It also has helpers for rows of three radio
 * buttons that show a BooleanOrNull (true, false, unset).
 */
public abstract class AbstractEditorBasePropertySection extends AbstractPropertySection {

	private EditPart editPart;
	private EObject target;
	/**
	 * Starts true so widgets stay disabled until setInput has seen a writable DiagramEditor.
	 */
	private boolean readOnly = true;

	private final Adapter modelAdapter = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification msg) {
			// EMF sends REMOVING_ADAPTER when setTarget or dispose removes this adapter; that is
			// no model change, so no refresh is done.
			if (msg.getEventType() == Notification.REMOVING_ADAPTER) {
				return;
			}
			// Notifications can arrive after the form's widgets are gone; this check keeps refresh
			// away from disposed controls.
			if (getForm() != null && !getForm().isDisposed()) {
				refresh();
			}
		}
	};

	/** The form of this section. */
	protected abstract Form getForm();

	/** The section inside the form. */
	protected abstract Section getSection();

	/** Writes the widgets' values to the model; true if a change was made. */
	public abstract boolean synchWidgetsToModel(Widget trigger);

	/** Enables the widgets, or disables them when readOnly. */
	protected abstract void enableDisableControls(boolean readOnly);

	/** Shows the model's values in the widgets. */
	protected abstract void synchModelToWidgets();

	/** Shows "unset" in all widgets. */
	protected abstract void synchNullToWidgets();

	/** The model element shown, or null. */
	public abstract ModelElementTO getElement();

	/** Called with the new selection once the edit part is known. */
	protected abstract void setInput(ISelection selection);

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Any part other than a writable DiagramEditor makes the section read-only.
		readOnly = !(part instanceof DiagramEditor && ((DiagramEditor<?>) part).isWritable());
		Object first = getSelectionFirstElement();
		// If the first element is not an edit part, editPart becomes null and the subclass
		// setInput is not called, so the previous target stays followed.
		editPart = first instanceof EditPart ? (EditPart) first : null;
		if (editPart != null) {
			setInput(selection);
		}
	}

	@Override
	public void refresh() {
		// refresh runs on each selection and each model notification, so the enable state is
		// reapplied every time after the values are filled.
		if (getElement() == null) {
			synchNullToWidgets();
		} else {
			synchModelToWidgets();
		}
		enableDisableControls(readOnly);
	}

	@Override
	public void dispose() {
		// Removes the adapter so the model no longer calls back into a disposed section.
		setTarget(null);
		super.dispose();
	}

	/** The selected edit part, or null. */
	protected EditPart getEditPart() {
		return editPart;
	}

	/** The first element of the selection, or null. */
	protected Object getSelectionFirstElement() {
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	/** Makes the section follow the changes of model (may be null). */
	protected void setTarget(EObject model) {
		// The adapter moves from the old model to the new, so at most one object is followed;
		// setting the same model again removes and re-adds it.
		if (target != null) {
			target.eAdapters().remove(modelAdapter);
		}
		target = model;
		if (target != null) {
			target.eAdapters().add(modelAdapter);
		}
	}

	/** Adds an action to the form's tool bar that opens the help for cls. */
	protected void addHelpActionToToolBarManager(Form form, final Class<?> cls) {
		Action help = new Action("Help") {
			@Override
			public void run() {
				// The help context id is the fully qualified name of cls.
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(cls.getName());
			}
		};
		help.setImageDescriptor(
				PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_LCL_LINKTO_HELP));
		form.getToolBarManager().add(help);
	}

	/** Adds the three column headers of the radio button rows. */
	protected void create3BooleanLabels(TabbedPropertySheetWidgetFactory factory, Composite parent) {
		factory.createLabel(parent, "Yes");
		factory.createLabel(parent, "No");
		factory.createLabel(parent, "Unset");
	}

	/**
	 * Adds three radio buttons (true, false, unset). Selecting one calls
	 * synchWidgetsToModel(button).
	 */
	protected Button[] create3RadioButtons(TabbedPropertySheetWidgetFactory factory, Composite parent) {
		// Button order is fixed: index 0 true, 1 false, 2 unset, matching create3BooleanLabels and
		// read by syncToWidgets and syncFromWidgets.
		Button[] buttons = new Button[3];
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT also sends a selection event to the radio button that loses selection; only
				// the newly selected one writes to the model.
				if (((Button) e.widget).getSelection()) {
					synchWidgetsToModel(e.widget);
				}
			}
		};
		// All three buttons share one listener; synchWidgetsToModel receives the button as trigger
		// to tell which was picked.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = factory.createButton(parent, "", SWT.RADIO);
			buttons[i].addSelectionListener(listener);
		}
		return buttons;
	}

	/** Enables or disables the buttons. */
	protected void enableButtons(Button[] buttons, boolean enabled) {
		for (Button button : buttons) {
			button.setEnabled(enabled);
		}
	}

	/** Selects the button of value (null selects "unset"). */
	protected void syncToWidgets(Button[] buttons, BooleanOrNull value) {
		// For example, FALSE selects only the second button, and null selects only the third.
		buttons[0].setSelection(value == BooleanOrNull.TRUE);
		buttons[1].setSelection(value == BooleanOrNull.FALSE);
		buttons[2].setSelection(value == null);
	}

	/**
	 * The value chosen by trigger when it is one of the buttons, otherwise oldVal. same is set
	 * to false when the result differs from oldVal.
	 */
	protected BooleanOrNull syncFromWidgets(Button[] buttons, Widget trigger, BooleanOrNull oldVal,
			BooleanByRef same) {
		// A trigger that is none of the buttons keeps oldVal and leaves same untouched.
		BooleanOrNull newVal = oldVal;
		if (trigger == buttons[0]) {
			newVal = BooleanOrNull.TRUE;
		} else if (trigger == buttons[1]) {
			newVal = BooleanOrNull.FALSE;
		} else if (trigger == buttons[2]) {
			newVal = null;
		}
		// same is only ever set to false, never back to true, so one BooleanByRef passed through
		// several rows ends false if any row changed. For example, oldVal TRUE with trigger
		// buttons[2] gives null and sets same to false.
		if (newVal != oldVal) {
			same.setValue(false);
		}
		return newVal;
	}
}
