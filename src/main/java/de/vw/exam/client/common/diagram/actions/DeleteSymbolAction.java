/*
 * Lets subclasses that override createDeleteCommand still build the base class's compound delete
 * command for a list of edit parts they choose.
 */
package de.vw.exam.client.common.diagram.actions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delete action of the diagram editors. Subclasses choose the parts to delete in
 * createDeleteCommand and build the command with createDeleteCommandFor.
 */
public class DeleteSymbolAction extends DeleteAction {

	/**
	 * @param part the workbench part
	 */
	public DeleteSymbolAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * A compound of the delete commands ("delete" group request) of the given parts; null for an
	 * empty list.
	 */
	protected Command createDeleteCommandFor(List<EditPart> parts) {
		// The super call deliberately reaches DeleteAction's list-based createDeleteCommand, so a
		// subclass override of that method is bypassed here.
		return super.createDeleteCommand(parts);
	}
}
