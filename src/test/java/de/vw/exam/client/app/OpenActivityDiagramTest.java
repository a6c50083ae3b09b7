/*
 * Drives the workbench the way a user would: the model browser shows and selects ta.main, then the
 * open command runs. One test checks that a user without the right gets no editor. The other
 * checks that the editor draws nodes, connections and argument values. Both go through
 * openFromBrowser and wait by spinning the UI event loop of TestUi.
 */
package de.vw.exam.client.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;

/**
 * Opens the test activity ta.main as the program does: select it in the model browser, run "Open Activity
 * Diagram"; the editor shows its diagram.
 */
public class OpenActivityDiagramTest
{
	/** Selects ta.main in the model browser and runs "Open Activity Diagram" on it. */
	private static void openFromBrowser(IWorkbenchPage page) throws Exception
	{
		ModelBrowserView view = (ModelBrowserView) page.showView(ModelBrowserView.ID);
		view.getViewer().expandAll();
		// Expanding first builds every tree item, so the selection can reach ta.main; the next
		// assertion stops the test if it still did not.
		view.getViewer().setSelection(new StructuredSelection(ExamServerRepo.INSTANCE.srv().modeler().findById("ta.main")), true); //$NON-NLS-1$
		assertFalse(view.getViewer().getSelection().isEmpty());
		// The view is activated before the command runs through its handler service, so the
		// handler works on the browser's selection.
		page.activate(view);
		view.getSite().getService(IHandlerService.class).executeCommand("de.vw.exam.client.design.ad.openActivityDiagram", null); //$NON-NLS-1$
	}

	@Test
	public void userWithoutTheRightIsRefused() throws Exception
	{
		// setProperty returns the previous value, which the finally block puts back so later tests
		// run as the given user again.
		String user = System.setProperty("exam.user", "guest"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			// The answer is registered before the command opens the dialog titled "Open", because
			// that dialog blocks the step that opens it.
			AdEditorFixture.answer("Open", shell -> shell.close()); //$NON-NLS-1$
			openFromBrowser(TestUi.page());
			TestUi.spin(300);
			assertNull(TestUi.page().getActiveEditor());
		}
		finally
		{
			System.setProperty("exam.user", user); //$NON-NLS-1$
		}
	}

	@Test
	public void openFromBrowserDrawsDiagram() throws Exception
	{
		final IWorkbenchPage page = TestUi.page();
		openFromBrowser(page);
		// Opening may finish after the command returns, so this waits up to ten seconds for the
		// editor to become active.
		assertTrue(TestUi.waitUntil(new BooleanSupplier()
		{
			@Override
			public boolean getAsBoolean()
			{
				return page.getActiveEditor() instanceof ActivityDiagramEditor;
			}
		}, 10000));
		TestUi.spin(500);
		// The warning is a separate shell, so it is closed by title before the viewer is
		// inspected.
		for (Shell shell : Display.getCurrent().getShells())
			if ("Dead Arguments removed".equals(shell.getText())) //$NON-NLS-1$
				shell.close();
		IEditorPart editor = page.getActiveEditor();
		GraphicalViewer viewer = editor.getAdapter(GraphicalViewer.class);
		assertFalse(viewer.getContents().getChildren().isEmpty());
		boolean connection = false;
		boolean argumentValue = false;
		for (Object part : viewer.getEditPartRegistry().values())
		{
			connection |= part instanceof ConnectionEditPart;
			argumentValue |= part instanceof ArgumentValueEditPart;
		}
		assertTrue(connection);
		assertTrue(argumentValue);
		assertTrue(((EditPart) viewer.getContents()).isActive());
		page.closeEditor(editor, false);
	}
}
