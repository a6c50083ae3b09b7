/*
 * Builds the in-place editor used when the manager has the dialog option: createControl puts the
 * inherited typed-id text and a push button side by side in one composite, and the button calls
 * back into the manager's openValueEditDialog. Focus handling spans both widgets: losing focus
 * from either schedules one check that ends editing only when the focus went elsewhere and the
 * manager's keepOpen flag is clear.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.ui.celleditor.TypedIdStyledTextCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Typed-id cell editor with a "..." button that opens the manager's value edit dialog. Its control
 * is a composite of the text and the button.
 */
public class TypedIdStyledTextWithDialogOptionCellEditor extends TypedIdStyledTextCellEditor {

	/**
	 * Owner of keepOpen and of the dialog; the button and the focus check both reach it.
	 */
	private TypedIdStyledTextDirectEditManager<?> manager;

	/**
	 * Compared with the new focus owner, so moving from the text to the button does not end
	 * editing.
	 */
	private Button button;

	/**
	 * @param parent the parent
	 * @param style the SWT style of the text
	 * @param manager the manager that opens the dialog
	 */
	public TypedIdStyledTextWithDialogOptionCellEditor(Composite parent, int style,
			TypedIdStyledTextDirectEditManager<?> manager) {
		super(parent, style);
		this.manager = manager;
	}

	protected Control createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		// No margins or spacing, so text and button together fill exactly the bounds the locator
		// sets.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		// The text takes all spare width; the button only its preferred width.
		createTypedIdStyledText(composite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Tab and Shift+Tab do not move the focus to the button, nor go into the text: as in the plain
		// editor, the focus goes to the next or previous argument's editor, which the edit part opens.
		getTypedIdStyledText().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Other traversals, such as Escape or Return, keep their normal handling.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					e.detail = SWT.TRAVERSE_NONE;
					e.doit = true;
				}
			}
		});
		button = new Button(composite, SWT.PUSH);
		button.setText("...");
		button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				manager.openValueEditDialog();
			}
		});
		// The text's focus loss toward the button is ignored, so the button's own focus loss must
		// run the check again.
		button.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				TypedIdStyledTextWithDialogOptionCellEditor.this.focusLost();
			}
		});
		return composite;
	}

	/**
	 * Applies only when the focus has left both the text and the button and no dialog is open.
	 */
	protected void focusLost() {
		final Display display = getControl().getDisplay();
		// Deferred because during the focus-lost event the new focus owner is not yet known; the
		// runnable asks the display after the focus has moved.
		display.asyncExec(new Runnable() {
			public void run() {
				final Control focus = display.getFocusControl();
				// The control may already be disposed by bringDown; keepOpen is read at run time,
				// so a dialog opened in between still holds the editor open.
				if (getControl() != null && !getControl().isDisposed() && !manager.keepOpen
						&& focus != button && focus != getTypedIdStyledText()) {
					TypedIdStyledTextWithDialogOptionCellEditor.super.focusLost();
				}
			}
		});
	}
}
