/*
 * Widens refresh to public so that one action can trigger another's enablement update, which
 * SelectionAction otherwise keeps protected.
 */
package de.vw.exam.client.common.diagram.actions;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base of the diagram editors' selection actions. refresh() is public so that an action can
 * refresh another one.
 */
public abstract class AbstractEXAMSelectionAction extends SelectionAction {

	/**
	 * @param part the workbench part
	 */
	public AbstractEXAMSelectionAction(IWorkbenchPart part) {
		super(part);
	}

	/** Recalculates the enablement. */
	@Override
	public void refresh() {
		super.refresh();
	}
}
