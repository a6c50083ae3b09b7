/*
 * Abstract base for UI plug-in activators that adds nothing to AbstractUIPlugin beyond a protected
 * constructor.
 */
package de.vw.exam.client.utilities.util.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the program's UI plug-in activators.
 */
public abstract class AbstractBasicUIPlugin extends AbstractUIPlugin {

	/**
	 * Creates the activator; the framework calls start and stop.
	 */
	protected AbstractBasicUIPlugin() {
		super();
	}
}
