/*
 * Static helpers that reach the workbench through PlatformUI, so they need a running workbench.
 * They look up the active window and its services and attach context help to dialogs.
 */
package de.vw.exam.client.utilities.util.rcp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Static helpers for the workbench.
 */
public final class RCPTools {

	/** Help context id of the program's dialogs. */
	public static final String HELP_CONTEXT_PREFIX = "de.vw.exam.client.design.ad.";

	private RCPTools() {
		// static only
	}

	/**
	 * @return the active workbench window, or null when there is none
	 */
	public static IWorkbenchWindow getActiveWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * @return the service <tt>api</tt> of the active workbench window, or null when there is no
	 *         active window
	 */
	public static Object getActiveWorkbenchWindowService(final Class<?> api) {
		final IWorkbenchWindow window = getActiveWindow();
		// The caller casts the result to the requested type.
		return window == null ? null : window.getService(api);
	}

	/**
	 * Attaches the context help (F1) of <tt>dialog</tt> to <tt>composite</tt>; the help context id
	 * is the prefix plus the dialog's simple class name.
	 */
	public static void setExamHelp(final Composite composite, final Object dialog) {
		// Example: a dialog of class FooDialog gets the help id
		// de.vw.exam.client.design.ad.FooDialog.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				HELP_CONTEXT_PREFIX + dialog.getClass().getSimpleName());
	}
}
