/*
 * Hands out light loggers that prefix each message with their category. A message goes to the
 * platform log of this class's bundle when Platform is running and to standard error otherwise,
 * and this check is repeated on every write. A new Logger is created on each call. Tracer only
 * reports whether the platform runs in debug mode.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Access to the program's loggers. Messages go to the Eclipse log when the platform runs, and to
 * the console otherwise.
 */
public final class Log {

	private static final String BUNDLE_ID = "de.vw.exam.client.design.ad";

	private Log() {
		// static only
	}

	/**
	 * @return the logger of the category <tt>cls</tt>
	 */
	public static Logger logger(final Class<?> cls) {
		return new Logger(cls.getName());
	}

	/**
	 * @return the logger of the class of <tt>obj</tt>
	 */
	public static Logger logger(final Object obj) {
		return logger(obj.getClass());
	}

	/**
	 * @return the tracer of the category <tt>cls</tt>
	 */
	public static Tracer tracer(final Class<?> cls) {
		return new Tracer();
	}

	/**
	 * Tells whether debug output is wanted: when the platform runs in debug mode (-debug).
	 */
	public static final class Tracer {

		private Tracer() {
		}

		/** @return true when debug messages should be written */
		public boolean isDebug() {
			return Platform.isRunning() && Platform.inDebugMode();
		}
	}

	/**
	 * Writes messages of one category.
	 */
	public static final class Logger {

		private final String category;

		private Logger(final String category) {
			this.category = category;
		}

		/** Writes a debug message. */
		public void debug(final String msg) {
			// Debug messages are written with INFO severity, since IStatus has no debug level.
			log(IStatus.INFO, msg, null);
		}

		/** Writes a warning. */
		public void warn(final String msg) {
			log(IStatus.WARNING, msg, null);
		}

		/** Writes an error with its cause. */
		public void error(final String msg, final Throwable t) {
			log(IStatus.ERROR, msg, t);
		}

		private void log(final int severity, final String msg, final Throwable t) {
			final String text = "[" + category + "] " + msg;
			if (Platform.isRunning()) {
				final ILog log = Platform.getLog(Log.class);
				log.log(new Status(severity, BUNDLE_ID, text, t));
			} else {
				// Console lines start with ERROR, WARN or DEBUG, and the INFO severity used for
				// debug messages prints as DEBUG. Example: warn("x") in category a.B prints "WARN
				// [a.B] x".
				System.err.println((severity == IStatus.ERROR ? "ERROR " : severity == IStatus.WARNING ? "WARN " : "DEBUG ")
						+ text);
				if (t != null) {
					t.printStackTrace();
				}
			}
		}
	}
}
