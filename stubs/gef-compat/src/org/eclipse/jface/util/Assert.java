// Stub, not project code: stand-in for JFace's Assert, which GEF 3.2 was compiled against and today's JFace removed.
package org.eclipse.jface.util;

/**
 * The assertions GEF 3.2 calls; a failed one throws IllegalArgumentException as the old class did.
 */
public final class Assert
{
	private Assert()
	{
	}

	/** Fails when the expression is false. */
	public static boolean isTrue(boolean expression)
	{
		return isTrue(expression, ""); //$NON-NLS-1$
	}

	/** Fails with the message when the expression is false. */
	public static boolean isTrue(boolean expression, String message)
	{
		if (!expression)
			throw new IllegalArgumentException("assertion failed: " + message); //$NON-NLS-1$
		return expression;
	}

	/** Fails when the object is null. */
	public static void isNotNull(Object object)
	{
		isNotNull(object, ""); //$NON-NLS-1$
	}

	/** Fails with the message when the object is null. */
	public static void isNotNull(Object object, String message)
	{
		if (object == null)
			throw new IllegalArgumentException("null argument: " + message); //$NON-NLS-1$
	}
}
