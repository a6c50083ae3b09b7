/*
 * Lets tests wait on the UI thread by running the SWT event loop themselves, either until a
 * condition holds or for a fixed time.
 */
package de.vw.exam.client.app.test;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for workbench tests, which run on the UI thread of the started workbench.
 */
public final class TestUi
{
	/**
	 * Posted with timerExec before each sleep, so sleep returns within 20 ms even when no other
	 * event arrives.
	 */
	private static final Runnable WAKE = new Runnable()
	{
		@Override
		public void run()
		{
			// only wakes the event loop
		}
	};

	private TestUi()
	{
	}

	/** @return the page of the workbench window */
	public static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Processes UI events until the condition holds or the time is up.
	 *
	 * @return whether the condition holds
	 */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis)
	{
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean())
		{
			// The condition is checked before the deadline, so a condition that is already true
			// returns true even with a zero timeout.
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
			{
				display.timerExec(20, WAKE);
				display.sleep();
			}
		}
		return true;
	}

	/** Processes UI events for the given time. */
	public static void spin(long millis)
	{
		waitUntil(new BooleanSupplier()
		{
			@Override
			public boolean getAsBoolean()
			{
				// This is never true, so spin runs events until the time is up.
				return false;
			}
		}, millis);
	}
}
