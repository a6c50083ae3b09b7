/*
 * Opens the first selected element in an editor when the command runs. execute first checks the
 * required functional right against the rights the server reports, then asks the subclass for an
 * editor input, switches to the subclass's perspective and finally opens the editor. Each failing
 * step shows a message and stops, except the perspective switch, which only logs.
 */
package de.vw.exam.client.common.ui.commands;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler that opens the selected element in an editor: it checks the user's functional
 * right with the server, switches to the perspective and opens the element's editor input in
 * the editor.
 */
public abstract class AbstractOpenIn extends AbstractHandler {

	/**
	 * @return the editor input of <tt>element</tt>, or null if it cannot be opened here
	 */
	public abstract IEditorInput getEditorInput(Object element);

	/** @return the id of the perspective to open, or null to stay in the current one */
	public abstract String getPerspectiveId();

	/** @return the id of the editor */
	public abstract String getEditorId();

	/** @return the right the user needs, or null if none is needed */
	public abstract FunctionalRight getRequiredFunctionalRight();

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final ISelection selection = HandlerUtil.getCurrentSelection(event);
		final Shell shell = HandlerUtil.getActiveShell(event);
		// An empty or non-structured selection does nothing; only the first element of a multiple
		// selection is opened.
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return null;
		}
		final Object element = ((IStructuredSelection) selection).getFirstElement();
		final FunctionalRight right = getRequiredFunctionalRight();
		if (right != null) {
			try {
				final Set<FunctionalRight> rights = ExamServerRepo.INSTANCE.srv().user().getFunctionalRights();
				// A null rights set counts as lacking the right.
				if (rights == null || !rights.contains(right)) {
					MessageDialog.openInformation(shell, "Open", "You do not have the right " + right + " needed to open this element.");
					return null;
				}
			} catch (Exception e) {
				Log.logger(this).error("Functional rights", e);
				MessageDialog.openError(shell, "Open", "The rights of the user could not be read: " + e.getMessage());
				return null;
			}
		}
		final IEditorInput input = getEditorInput(element);
		// Null from the subclass means this element is not supported here; the user is told and
		// nothing opens.
		if (input == null) {
			MessageDialog.openInformation(shell, "Open", "The selected element cannot be opened here.");
			return null;
		}
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		try {
			// There is no perspective switch without an id or without an active window.
			if (getPerspectiveId() != null && window != null) {
				PlatformUI.getWorkbench().showPerspective(getPerspectiveId(), window);
			}
		} catch (Exception e) {
			// the editor opens in the current perspective
			Log.logger(this).warn("Perspective " + getPerspectiveId() + " not opened: " + e.getMessage());
		}
		try {
			// Only PartInitException is caught here; any other exception propagates out of
			// execute.
			openEditor(input, getEditorId());
		} catch (PartInitException e) {
			Log.logger(this).error("Open editor " + getEditorId(), e);
			MessageDialog.openError(shell, "Open", "The editor could not be opened: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Opens <tt>input</tt> in the editor <tt>editorId</tt> in the active page; an open editor of
	 * the same input is activated.
	 */
	public static void openEditor(final IEditorInput input, final String editorId) throws PartInitException {
		// Uses the workbench's active window and page, not the window of the event.
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.openEditor(input, editorId);
	}
}
