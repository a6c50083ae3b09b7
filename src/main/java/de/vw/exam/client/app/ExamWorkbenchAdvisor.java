/*
 * Sets up the single workbench window: its size, title, bars, hidden text-navigation action sets
 * and the registered edit actions. After startup, when the stop-file property is set, a
 * self-rescheduling UI timer polls for that file. When the file appears, the timer closes every
 * editor without saving and then closes the workbench. That close makes createAndRunWorkbench
 * return in the application.
 */
package de.vw.exam.client.app;

import java.io.File;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens one window in the modeler perspective. For unattended runs, the system property
 * {@value #STOP_FILE} names a file whose appearance closes the workbench cleanly.
 */
public class ExamWorkbenchAdvisor extends WorkbenchAdvisor
{
	/** System property: path of the stop file. */
	public static final String STOP_FILE = "exam.stopFile"; //$NON-NLS-1$

	/** {@inheritDoc} */
	@Override
	public String getInitialWindowPerspectiveId()
	{
		return ModelerPerspective.ID;
	}

	/** {@inheritDoc} */
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer)
	{
		return new WorkbenchWindowAdvisor(configurer)
		{
			@Override
			public void preWindowOpen()
			{
				// PreWindowOpen runs before the shell exists, which is why the size, bars and
				// title are set here rather than after opening.
				configurer.setInitialSize(new Point(1200, 800));
				configurer.setShowCoolBar(true);
				configurer.setShowStatusLine(true);
				configurer.setTitle("Exam Modeler"); //$NON-NLS-1$
			}

			@Override
			public void postWindowOpen()
			{
				// the text editor's navigation actions come with org.eclipse.debug.ui (Expressions view): off the toolbar
				IWorkbenchPage page = configurer.getWindow().getActivePage();
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation"); //$NON-NLS-1$
				page.hideActionSet("org.eclipse.ui.edit.text.actionSet.navigation"); //$NON-NLS-1$
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(final IActionBarConfigurer actionBars)
			{
				// Registers the workbench's edit actions, which maps their ids to the commands: the keys
				// (Delete, Ctrl+Z, ...) then reach the global action handlers an editor sets
				return new ActionBarAdvisor(actionBars)
				{
					@Override
					protected void makeActions(final IWorkbenchWindow window)
					{
						// SAVE is registered with the edit actions so that its key binding also
						// reaches the active editor. Each action is created for this window and
						// registered with the advisor.
						for (ActionFactory f : new ActionFactory[] { ActionFactory.UNDO, ActionFactory.REDO, ActionFactory.DELETE,
								ActionFactory.COPY, ActionFactory.PASTE, ActionFactory.SELECT_ALL, ActionFactory.SAVE })
							register(f.create(window));
					}
				};
			}
		};
	}

	/** {@inheritDoc} */
	@Override
	public void postStartup()
	{
		final String stop = System.getProperty(STOP_FILE);
		// Without the property, nothing is scheduled and the workbench only closes through the
		// user.
		if (stop == null)
			return;
		final Display display = Display.getCurrent();
		// The first check runs 500 ms after startup on the UI thread, so the workbench calls in
		// the runnable are allowed there.
		display.timerExec(500, new Runnable()
		{
			@Override
			public void run()
			{
				if (new File(stop).exists())
				{
					// unattended: unsaved changes are dropped, so no save prompt stops the close
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
					// Closing the workbench ends its event loop, so createAndRunWorkbench returns
					// and the application exits.
					PlatformUI.getWorkbench().close();
				}
				else
					display.timerExec(500, this);
			}
		});
	}
}
