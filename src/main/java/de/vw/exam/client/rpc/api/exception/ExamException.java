/*
 * Checked exception for server failures; the second constructor keeps the underlying cause so that
 * it appears in the stack trace.
 */
package de.vw.exam.client.rpc.api.exception;

/**
 * Failure reported by the program's server or by the way to it.
 */
public class ExamException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 */
	public ExamException(final String message) {
		super(message);
	}

	/**
	 * @param message what failed
	 * @param cause the underlying failure
	 */
	public ExamException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
