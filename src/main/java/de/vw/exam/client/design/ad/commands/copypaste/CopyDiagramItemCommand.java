package de.vw.exam.client.design.ad.commands.copypaste;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.ui.commands.ICommandService;

/**
 * Command to copy diagram elements to the clipboard. You could paste them at other positions in the diagram.
 */
public class CopyDiagramItemCommand extends TransactionalCommand {
	private final ArrayList<IDiagramItemTO> itemsToCopy = new ArrayList<IDiagramItemTO>();

	@Override
	public void execute() {
		Clipboard.getDefault().setContents(itemsToCopy);

		// enable paste ...
		ICommandService cmdService = (ICommandService) RCPTools.getActiveWorkbenchWindowService(ICommandService.class);
		Command command = cmdService.getCommand("org.eclipse.ui.edit.paste");
		@SuppressWarnings("rawtypes")
		Map filter = new HashMap();
		filter.put("org.eclipse.ui.IWorkbenchWindow", RCPTools.getActiveWindow());
		// Re-evaluates the paste command's enablement without an evaluation context. It then
		// refreshes paste UI elements in the active window so they pick up the new clipboard
		// contents.
		command.setEnabled(null);
		cmdService.refreshElements("org.eclipse.ui.edit.paste", filter);
	}

	/**
	 * Add the elements that are copied with this command.
	 * 
	 * @param toCopy
	 *            the elements.
	 */
	public boolean addElements(Collection<IDiagramItemTO> toCopy) {
		return itemsToCopy.addAll(toCopy);
	}

	/**
	 * Return the elements that are copied with this command.
	 * 
	 * @return the elements that are copied with this command.
	 */
	public ArrayList<IDiagramItemTO> getElements() {
		return itemsToCopy;
	}

	/**
	 * @return the diagram of the first copied element, or null if nothing is copied.
	 */
	public AbstractNodeDiagramTO getDiagram() {
		if (itemsToCopy.isEmpty()) {
			return null;
		}
		// Only the first item decides the diagram. The other items' diagrams are not compared.
		return itemsToCopy.get(0).getDiagram();
	}

	@Override
	public boolean canExecute() {
		// An empty list, for example a selection with no edge or node models, makes the copy not
		// executable.
		if (!itemsToCopy.isEmpty()) {
			return true;
		}
		return false;
	}
}
