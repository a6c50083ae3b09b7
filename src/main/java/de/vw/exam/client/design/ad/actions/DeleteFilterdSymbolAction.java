package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.diagram.actions.DeleteSymbolAction;
import de.vw.exam.client.design.ad.edit.ActivityDiagramRootEditPart;
import de.vw.exam.client.design.ad.util.AdTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 * Action element responsible for deleting filtered symbols
 */

public class DeleteFilterdSymbolAction extends DeleteSymbolAction {

	/**
	 * 
	 * @param part
	 *            the workbench part
	 */
	public DeleteFilterdSymbolAction(IWorkbenchPart part) {
		super(part);
	}

	/**
	 * Creates the delete command.
	 * 
	 * @param objects
	 *            the objects to delete
	 * @return the delete command or <code>null</code>
	 */
	@Override
	public Command createDeleteCommand(List objects) {
		// An empty selection yields no command.
		if (objects.isEmpty()) {
			return null;
		}

		// The diagram root on its own cannot be deleted.
		if (objects.size() == 1 && objects.get(0) instanceof ActivityDiagramRootEditPart) {
			return null;
		}

		// The raw list is copied into a typed list because AdTools.filterEditParts takes edit parts,
		// and only its filtered result is deleted.
		ArrayList<EditPart> selectedEditParts = new ArrayList<EditPart>();
		selectedEditParts.addAll(objects);
		ArrayList<EditPart> filteredEditParts = AdTools.filterEditParts(selectedEditParts);
		return createDeleteCommandFor(filteredEditParts);
	}

}
