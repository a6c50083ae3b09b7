/*
 * Subclasses create workbench actions under ids of their own, passed to ActionFactory's
 * constructor.
 */
package de.vw.exam.client.common.core.commands;

import org.eclipse.ui.actions.ActionFactory;

/**
 * The workbench action factories used by the editors. COPY and PASTE are the workbench's own, so actions
 * registered under their ids receive the global Copy and Paste commands.
 */
public abstract class ExamActionFactory extends ActionFactory {

	protected ExamActionFactory(final String actionId) {
		super(actionId);
	}
}
