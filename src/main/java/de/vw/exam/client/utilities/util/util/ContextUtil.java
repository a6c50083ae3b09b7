/*
 * Static wrapper around IContextService.activateContext; the IContextActivation it returns is the
 * handle that the same service later takes to deactivate the context.
 */
package de.vw.exam.client.utilities.util.util;

import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

/**
 * Static helpers for key-binding contexts.
 */
public final class ContextUtil {

	private ContextUtil() {
		// static only
	}

	/**
	 * Activates the context <tt>contextId</tt> (and with it its parent contexts, which the
	 * workbench treats as active for bindings) on the service of a part's site.
	 *
	 * @return the activation
	 */
	public static IContextActivation activateBranch(final IContextService service, final String contextId) {
		return service.activateContext(contextId);
	}
}
