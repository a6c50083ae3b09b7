/*
 * Runs the workbench on a new display and turns its return code into the application's exit code.
 * Stop closes a running workbench from outside its UI thread.
 */
package de.vw.exam.client.app;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The program's start (application de.vw.exam.client.design.ad.application): runs the workbench.
 */
public class ExamApplication implements IApplication
{
	/** {@inheritDoc} */
	@Override
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			int rc = PlatformUI.createAndRunWorkbench(display, new ExamWorkbenchAdvisor());
			// Only a restart request maps to EXIT_RESTART; every other return code, including a
			// normal close, ends the application with EXIT_OK.
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			// The display is disposed even when the workbench fails to start or throws, so no UI
			// resources outlive start.
			display.dispose();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// Stop may be called off the UI thread, so the close runs synchronously on the display's
		// thread. The disposed check covers a display that was torn down before the runnable ran.
		display.syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
