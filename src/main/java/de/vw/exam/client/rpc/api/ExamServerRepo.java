/*
 * Lazily creates a single server through reflection, from the class named in a system property,
 * and hands the same instance to every caller.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;

/**
 * Access to the program's server. The server class is named by the system property
 * <tt>exam.server</tt>; it is created once, on first use.
 */
public enum ExamServerRepo {

	INSTANCE;

	/** System property naming the class of the server. */
	public static final String SERVER_PROPERTY = "exam.server";

	private IExamServer server;

	/**
	 * @return the server
	 * @throws ExamException when the property is missing or the class can't be created
	 */
	public synchronized IExamServer srv() throws ExamException {
		// Synchronized, so only one instance is created; after a failure the field stays null and
		// the next call tries again.
		if (server == null) {
			final String className = System.getProperty(SERVER_PROPERTY);
			if (className == null || className.isEmpty()) {
				throw new ExamException("No server: the system property " + SERVER_PROPERTY + " is not set.");
			}
			try {
				// The class needs an accessible no-argument constructor and must implement
				// IExamServer; any failure, including a wrong type, becomes an ExamException.
				server = (IExamServer) Class.forName(className, true, ExamServerRepo.class.getClassLoader())
						.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new ExamException("The server " + className + " can't be created.", e);
			}
		}
		return server;
	}
}
