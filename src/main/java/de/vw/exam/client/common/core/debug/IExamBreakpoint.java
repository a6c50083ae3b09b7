package de.vw.exam.client.common.core.debug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * A breakpoint on a diagram node. A null or empty condition means none.
 */
public interface IExamBreakpoint extends IBreakpoint {

	/**
	 * @return the condition, or "" when there is none
	 */
	String getCondition() throws CoreException;

	/**
	 * Sets the condition; null or "" removes it.
	 */
	void setCondition(String condition) throws CoreException;
}
