/*
 * Provides a resizable TrayDialog parented to the active workbench window. launch opens it,
 * blocking until it closes, and returns the subclass's result only after OK. The subclass builds
 * the contents, loads its settings once the buttons exist and stores them when the dialog closes.
 */
package de.vw.exam.client.common.ui.dialog;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the modal edit dialogs. The subclass builds its contents in
 * {@link #createDialogContents(Composite)}; {@link #launch(Object)} opens the dialog and returns
 * {@link #returnObjectAfterClose()} after OK, or null after Cancel.
 */
public abstract class EditDialog extends TrayDialog {

	/**
	 * Creates the dialog over the active workbench window.
	 */
	public EditDialog() {
		// The parent shell is taken when the dialog is constructed, not when it is opened.
		super(getActiveShell());
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Opens the dialog modally.
	 *
	 * @return the dialog's result after OK, null otherwise
	 */
	public Object launch(final Object newInputObject) {
		// JFace dialogs block in open, so returnObjectAfterClose runs after the widgets are
		// disposed and must use values kept before closing.
		if (open() != OK) {
			return null;
		}
		return returnObjectAfterClose();
	}

	/**
	 * Builds the contents in the dialog area (a composite with a GridLayout).
	 */
	protected abstract void createDialogContents(Composite dialogAreaComposite);

	/** Restores the dialog's settings; runs once the contents and buttons exist. */
	protected abstract void loadIndividualSettings();

	/** Stores the dialog's settings; runs when the dialog closes. */
	protected abstract void saveIndividualSettings();

	/**
	 * @return the result of a confirmed dialog
	 */
	protected abstract Object returnObjectAfterClose();

	/**
	 * @return the initial width, or SWT.DEFAULT for the computed one; wide enough for a browser tree
	 */
	protected int getDefaultWidth() {
		return 450;
	}

	/**
	 * @return the initial height, or SWT.DEFAULT for the computed one; high enough for a browser tree
	 */
	protected int getDefaultHeight() {
		return 400;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		createDialogContents(area);
		return area;
	}

	@Override
	protected Control createContents(final Composite parent) {
		final Control contents = super.createContents(parent);
		// Runs after super.createContents, so both the dialog area and the button bar exist.
		loadIndividualSettings();
		return contents;
	}

	@Override
	protected Point getInitialSize() {
		final Point size = super.getInitialSize();
		if (getDefaultWidth() != SWT.DEFAULT) {
			// never narrower than the buttons
			final int buttons = getButtonBar() == null ? 0 : getButtonBar().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			size.x = Math.max(getDefaultWidth(), buttons);
		}
		if (getDefaultHeight() != SWT.DEFAULT) {
			size.y = getDefaultHeight();
		}
		return size;
	}

	@Override
	public boolean close() {
		// Settings are stored only while the shell still exists, so a second close does not store
		// them again.
		if (getShell() != null && !getShell().isDisposed()) {
			saveIndividualSettings();
		}
		return super.close();
	}

	private static Shell getActiveShell() {
		if (PlatformUI.isWorkbenchRunning()) {
			final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null) {
				return window.getShell();
			}
		}
		// Without a workbench window, the display's active shell, which may be null, becomes the
		// parent.
		return Display.getDefault().getActiveShell();
	}
}
