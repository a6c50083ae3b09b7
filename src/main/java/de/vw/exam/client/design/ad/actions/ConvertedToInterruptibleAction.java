/*
 * Shows a check-box entry for one selected call-operation node, ticked when its model is already
 * an interruptible action node. Running the entry executes a conversion command built for that
 * edit part. The command is created during enablement and kept in a field, so run only executes
 * what the last successful calculateEnabled prepared.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.design.ad.commands.ConvertToTriggeredActionCommand;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The action to convert action into a interruptible action.
 */
public class ConvertedToInterruptibleAction extends SelectionAction {

	/**
	 * The ID of the <tt>ConvertedToInterruptibleAction</tt>.
	 */
	public static final String ID = "Converted To InterruptibleAction";

	private Command command;

	/**
	 * The constructor.
	 * 
	 * @param part the workbench part.
	 */
	public ConvertedToInterruptibleAction(IWorkbenchPart part) {
		super(part, AS_CHECK_BOX);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init() {
		super.init();

		// The ID string doubles as the visible menu label.
		setText(ID);
		setId(ID);
		setEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean calculateEnabled() {
		// Only a selection of exactly one object passes; an empty or multiple selection unticks
		// the entry and disables it.
		if (!getSelectedObjects().isEmpty() && getSelectedObjects().size() <= 1) {
			if (!(getSelectedObjects().get(0) instanceof CallOperationActionEditPart)) {
				setChecked(false);
				return false;
			}

			setChecked(((CallOperationActionEditPart) getSelectedObjects().get(0)).getCastedModel() instanceof ADInterruptibleActionNodeTO);

			// A fresh command is built on every enabling pass for the current selection, and the
			// action itself is handed to it as well.
			command =
				new ConvertToTriggeredActionCommand((CallOperationActionEditPart) getSelectedObjects().get(0), this);
			return true;
		} else {
			setChecked(false);
			return false;
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Nothing happens when no command has been built or the command reports it cannot execute.
		if (command != null && command.canExecute()) {
			execute(command);
		}
	}

}
