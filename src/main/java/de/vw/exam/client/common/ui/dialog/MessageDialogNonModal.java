/*
 * Builds a JFace message dialog with a single OK button and no title image, then makes its shell
 * modeless and resizable and turns off blocking, so open shows the dialog and returns without
 * waiting for the user.
 */
package de.vw.exam.client.common.ui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog that does not block its parent.
 */
public class MessageDialogNonModal extends MessageDialog {

	public MessageDialogNonModal(final Shell parentShell, final String title, final String message, final int kind) {
		super(parentShell, title, null, message, kind, new String[] { IDialogConstants.OK_LABEL }, 0);
		setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS | SWT.RESIZE);
		setBlockOnOpen(false);
	}

	/**
	 * Shows a non-modal warning and returns at once.
	 */
	public static void openWarning(final Shell parent, final String title, final String message) {
		new MessageDialogNonModal(parent, title, message, WARNING).open();
	}
}
