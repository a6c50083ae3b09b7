/*
 * Gives workbench tests one way to open an activity diagram editor, find edit parts by the localId
 * of their model, run GEF requests on the editor's command stack and handle shells by title. Every
 * method runs on the UI thread. Steps that change the UI are followed by TestUi.spin so the queued
 * events run.
 */
package de.vw.exam.client.app.test;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/**
 * Opens activity diagrams of the server replacement in the editor and finds and drives their edit parts,
 * for the workbench tests.
 */
public final class AdEditorFixture
{
	public static final String EDITOR_ID = "editor.ad.editActivityDiagram"; //$NON-NLS-1$

	private AdEditorFixture()
	{
	}

	/**
	 * Opens the diagram of the test activity or test flow with the given id as the program does
	 * (AbstractOpenIn.openEditor) and closes the non-modal "Dead Arguments removed" warning.
	 */
	public static ActivityDiagramEditor open(String elementId) throws Exception
	{
		BrowserElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findById(elementId);
		// The spin after openEditor lets the editor and any warning shell appear before the shell
		// is looked up.
		AbstractOpenIn.openEditor(new ExamElementEditorInput(element), EDITOR_ID);
		TestUi.spin(200);
		closeShell("Dead Arguments removed"); //$NON-NLS-1$
		return (ActivityDiagramEditor) TestUi.page().getActiveEditor();
	}

	/** Closes every editor without saving. */
	public static void closeAll()
	{
		// Editors close without saving, so no save prompt can block; the short spin lets the
		// closing events run.
		TestUi.page().closeAllEditors(false);
		TestUi.spin(50);
	}

	/** @return the editor's viewer */
	public static GraphicalViewer viewer(ActivityDiagramEditor editor)
	{
		return editor.getGraphicalViewer();
	}

	/** @return the edit part whose model has the given local id, or null */
	public static EditPart part(ActivityDiagramEditor editor, String localId)
	{
		// Scans every registered part and matches models that are EObjects with a localId feature
		// equal to the id. A part without a viewer is skipped.
		for (Object o : viewer(editor).getEditPartRegistry().values())
		{
			EditPart part = (EditPart) o;
			if (part.getModel() instanceof EObject)
			{
				EObject model = (EObject) part.getModel();
				EStructuralFeature f = model.eClass().getEStructuralFeature("localId"); //$NON-NLS-1$
				if (f != null && localId.equals(model.eGet(f)) && part.getViewer() != null)
					return part;
			}
		}
		return null;
	}

	/** Asks the part for the request's command, as a GEF tool does, and runs it on the editor's stack. */
	public static Command execute(ActivityDiagramEditor editor, EditPart part, Request request)
	{
		Command command = part.getCommand(request);
		// A null command, or one that cannot execute, is returned without running, so callers can
		// assert that the request was refused.
		if (command != null && command.canExecute())
			viewer(editor).getEditDomain().getCommandStack().execute(command);
		TestUi.spin(50);
		return command;
	}

	/** @return the open shell with the given title, or null */
	public static Shell shell(String title)
	{
		// Disposed shells are skipped; the first match wins, whether it is visible yet or not.
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && title.equals(shell.getText()))
				return shell;
		return null;
	}

	/** Closes the shell with the given title if it is open. */
	public static void closeShell(String title)
	{
		Shell shell = shell(title);
		if (shell != null)
			shell.close();
	}

	/**
	 * Answers the next (modal) dialog with the given title: once it is open, the answer runs on it.
	 * Call before the step that opens the dialog.
	 */
	public static void answer(final String title, final Consumer<Shell> answer)
	{
		final Display display = Display.getCurrent();
		// Polls every 100 ms on the UI thread. The timer re-arms itself until the shell exists and
		// is visible, then runs the answer once. A modal dialog runs its own event loop, so the
		// timer still fires while the step that opened the dialog is blocked.
		display.timerExec(100, new Runnable()
		{
			@Override
			public void run()
			{
				Shell shell = shell(title);
				if (shell == null || !shell.isVisible())
					display.timerExec(100, this);
				else
					answer.accept(shell);
			}
		});
	}

	/** Waits up to five seconds for the condition. */
	public static boolean await(BooleanSupplier condition)
	{
		return TestUi.waitUntil(condition, 5000);
	}
}
