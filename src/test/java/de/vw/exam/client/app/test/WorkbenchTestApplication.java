/*
 * Runs as an Equinox application. It starts the workbench with the normal advisor, waits for the
 * startup-complete event, runs the selected JUnit classes on the UI thread and then closes the
 * workbench. createAndRunWorkbench returns only after that close, and exitCode is read then.
 */
package de.vw.exam.client.app.test;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

import de.vw.exam.client.app.ExamWorkbenchAdvisor;

/**
 * Test application (de.vw.exam.client.design.ad.testapplication): starts the normal workbench, then runs on
 * the UI thread the JUnit 5 classes named *Test of the test fragment (not *PlainTest, those run under
 * Surefire), prints each failure and the line "N passed, N failed", closes the workbench and exits with 1
 * when a test failed or none ran.
 */
public class WorkbenchTestApplication implements IApplication
{
	private static final String FRAGMENT = "de.vw.exam.client.design.ad.tests"; //$NON-NLS-1$

	/**
	 * Stays 1 unless runTests returns normally. It is written on the UI thread and read once the
	 * workbench loop has ended.
	 */
	private int exitCode = 1;

	/** {@inheritDoc} */
	@Override
	public Object start(IApplicationContext context) throws Exception
	{
		final Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new ExamWorkbenchAdvisor()
			{
				@Override
				public void preStartup()
				{
					super.preStartup();
					// the tests start once the workbench has sent its startup-complete event
					final IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
					// Subscribing in preStartup registers the handler before the workbench can
					// send the startup-complete event.
					broker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler()
					{
						@Override
						public void handleEvent(Event event)
						{
							broker.unsubscribe(this);
							// asyncExec moves the test run out of the event handler and into the
							// event loop.
							display.asyncExec(new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										exitCode = runTests();
									}
									catch (Throwable t)
									{
										// Errors go to stdout with the test output and leave
										// exitCode at 1.
										t.printStackTrace(System.out);
									}
									// closes after the events queued meanwhile (other handlers of the startup event)
									display.asyncExec(new Runnable()
									{
										@Override
										public void run()
										{
											PlatformUI.getWorkbench().close();
										}
									});
								}
							});
						}
					});
				}
			});
			return Integer.valueOf(exitCode);
		}
		finally
		{
			display.dispose();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void stop()
	{
		// the run ends by itself
	}

	/**
	 * Finds the *Test classes in the test fragment and runs them with a Jupiter launcher
	 * configured by hand. It prints the results and returns 0 only when at least one test passed
	 * and none failed.
	 */
	private int runTests() throws ClassNotFoundException
	{
		Bundle host = FrameworkUtil.getBundle(getClass());
		List<DiscoverySelector> selectors = new ArrayList<DiscoverySelector>();
		// -Dexam.test=TEXT runs only the test classes whose name contains TEXT
		String only = System.getProperty("exam.test", ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (Bundle b : host.getBundleContext().getBundles())
		{
			// findEntries searches the fragment recursively for class files ending in Test; every
			// other bundle yields no entries.
			Enumeration<URL> entries = FRAGMENT.equals(b.getSymbolicName()) ? b.findEntries("/", "*Test.class", true) : null; //$NON-NLS-1$ //$NON-NLS-2$
			while (entries != null && entries.hasMoreElements())
			{
				String path = entries.nextElement().getPath();
				// Turns an entry path into a class name by dropping the leading slash and the
				// ".class" suffix and replacing slashes with dots. For example,
				// "/de/vw/FooTest.class" becomes "de.vw.FooTest".
				String name = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
				// Nested classes (names containing $) and *PlainTest classes are skipped, and an
				// empty exam.test matches every name. Classes load through the host bundle.
				if (name.indexOf('$') < 0 && !name.endsWith("PlainTest") && name.contains(only)) //$NON-NLS-1$
					selectors.add(DiscoverySelectors.selectClass(host.loadClass(name)));
			}
		}
		// OSGi: no ServiceLoader look-ups, the engine is registered here and the classes are loaded already
		LauncherConfig config = LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false).enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build();
		Launcher launcher = LauncherFactory.create(config);
		SummaryGeneratingListener summary = new SummaryGeneratingListener();
		TestExecutionListener log = new TestExecutionListener()
		{
			@Override
			public void executionFinished(TestIdentifier id, TestExecutionResult result)
			{
				// Prints every test, plus any container that did not succeed, such as a class
				// whose setup failed.
				if (id.isTest() || result.getStatus() != TestExecutionResult.Status.SUCCESSFUL)
					System.out.println("TEST " + result.getStatus() + " " + id.getDisplayName() + " " + id.getUniqueId()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		};
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// The context class loader is this bundle's loader during the run, and the old one is
		// restored even when execution throws.
		thread.setContextClassLoader(getClass().getClassLoader());
		try
		{
			launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, log);
		}
		finally
		{
			thread.setContextClassLoader(old);
		}
		TestExecutionSummary s = summary.getSummary();
		PrintWriter out = new PrintWriter(System.out, true);
		s.printFailuresTo(out, 40);
		out.println(s.getTestsSucceededCount() + " passed, " + s.getTotalFailureCount() + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		// Five passed and none failed gives 0; none passed and none failed gives 1, so an empty
		// selection fails the run.
		return s.getTotalFailureCount() == 0 && s.getTestsSucceededCount() > 0 ? 0 : 1;
	}
}
