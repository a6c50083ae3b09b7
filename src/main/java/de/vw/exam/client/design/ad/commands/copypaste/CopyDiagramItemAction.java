/*
 * Builds a copy command from the current selection each time enablement is calculated, and runs
 * that command when the action fires. Selected edit parts are unwrapped to their models, and edges
 * and nodes are collected. Each edge's end nodes are then added, recursing through an edge whose
 * target is another edge. The action is enabled only when the first collected item belongs to an
 * ADActivityDiagramCTO.
 */
package de.vw.exam.client.design.ad.commands.copypaste;

import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action for copy diagram items.
 */
public class CopyDiagramItemAction extends SelectionAction {

	/**
	 * Shared by calculateEnabled and run; it is replaced on every enablement check, so run uses
	 * the command built from the latest selection.
	 */
	private CopyDiagramItemCommand command;
	private final List<AbstractEdgeTO> linksToCopy = new ArrayList<AbstractEdgeTO>();
	private final List<AbstractNodeTO> symbolsToCopy = new ArrayList<AbstractNodeTO>();

	/**
	 * Instantiate a copy action for the given workbench part.
	 * 
	 * @param part
	 *            the workbench part whose selection is copied.
	 */
	public CopyDiagramItemAction(IWorkbenchPart part) {
		super(part);
		setLazyEnablementCalculation(true);
	}

	@Override
	protected void init() {
		super.init();
		setId(ActionFactory.COPY.getId());
		setActionDefinitionId(ActionFactory.COPY.getCommandId());
		setText(ActionFactory.COPY.getId());
		// Stays disabled until calculateEnabled has inspected a selection.
		setEnabled(false);
	}

	private CopyDiagramItemCommand createCopyCommand(List<?> selectedObjects) {
		// A null or empty selection yields no command, which keeps the action disabled and makes
		// run do nothing.
		if (selectedObjects == null || selectedObjects.isEmpty()) {
			return null;
		}
		command = new CopyDiagramItemCommand();
		linksToCopy.clear();
		symbolsToCopy.clear();
		// Objects that are neither edges nor nodes after unwrapping are skipped.
		for (Object obj : selectedObjects) {
			if (obj instanceof AbstractEditPart) {
				AbstractEditPart ep = (AbstractEditPart) obj;
				obj = ep.getModel();
			}
			if (obj instanceof AbstractEdgeTO) {
				linksToCopy.add((AbstractEdgeTO) obj);
			} else if (obj instanceof AbstractNodeTO) {
				symbolsToCopy.add((AbstractNodeTO) obj);
			}
		}
		List<IDiagramItemTO> itemsToCopy = new ArrayList<IDiagramItemTO>();
		// Links come before symbols, so a selected link decides which diagram getDiagram reports.
		itemsToCopy.addAll(linksToCopy);
		itemsToCopy.addAll(symbolsToCopy);
		
		// Add nested elements
		List<IDiagramItemTO> nestedItems = new ArrayList<IDiagramItemTO>();
		// Each call returns its own list, so nestedItems can hold duplicates, which the next loop
		// drops. Example: selecting edge A→B and node B gives [A, B, edge] plus [B]; merging into
		// [edge, B] yields [edge, B, A].
		for (int i = 0; i < itemsToCopy.size(); i++) {
			IDiagramItemTO item = itemsToCopy.get(i);
			nestedItems.addAll(calculateNestedDiagramItems(item));
		}
		for (IDiagramItemTO item : nestedItems) {
			if (!itemsToCopy.contains(item)) {
				itemsToCopy.add(item);
			}
		}
		command.addElements(itemsToCopy);
		return command;
	}
	
	// Returns all items nested for the ifCopyItem. These are all items which must be copied while copying the original ifCopyItem.
	private List<IDiagramItemTO> calculateNestedDiagramItems(IDiagramItemTO ifCopyItem) {
		List<IDiagramItemTO> nestedItems = new ArrayList<IDiagramItemTO>();
		if (ifCopyItem instanceof AbstractEdgeTO) { 
			// nestedItems is still empty when passed, so the contains checks in the helpers never
			// skip anything here; duplicates are removed in createCopyCommand.
			nestedItems.addAll(calculateLinkNestedItems (nestedItems, (AbstractEdgeTO) ifCopyItem));
		} else if (ifCopyItem instanceof AbstractNodeTO) {
			nestedItems.addAll(calculateSymbolNestedItems (nestedItems, (AbstractNodeTO) ifCopyItem));
		}
		return nestedItems;
	}

	// Returns not yet calculated nested items for the to be copied ifCopyLink
	private List<IDiagramItemTO> calculateLinkNestedItems(List<IDiagramItemTO> calculatedItems, AbstractEdgeTO ifCopyLink) {
		List<IDiagramItemTO> ret = new ArrayList<IDiagramItemTO>();
		if (calculatedItems.contains(ifCopyLink)) return ret;

		AbstractNodeTO from = ifCopyLink.getFromNode();
		ret.addAll(calculateSymbolNestedItems(calculatedItems, from));
		IDiagramItemTO to = ifCopyLink.getToNode();
		// An edge can end on another edge; that edge's ends and the edge itself are then collected
		// as well.
		if (to instanceof AbstractEdgeTO) {
			ret.addAll(calculateLinkNestedItems(calculatedItems, (AbstractEdgeTO) to));
		} else if (to instanceof AbstractNodeTO) {
			ret.addAll(calculateSymbolNestedItems(calculatedItems, (AbstractNodeTO) to));
		}
		// The link is added after its end items.
		ret.add(ifCopyLink);
		return ret;
	}

	// Returns not yet calculated nested items for the to be copied ifCopySymbol
	private static List<IDiagramItemTO> calculateSymbolNestedItems(List<IDiagramItemTO> calculatedItems, AbstractNodeTO ifCopySymbol) {
		List<IDiagramItemTO> ret = new ArrayList<IDiagramItemTO>();
		if (calculatedItems.contains(ifCopySymbol)) return ret;
		
		ret.add(ifCopySymbol);
		return ret;
	}

	@Override
	public void run() {
		// Nothing happens if the last enablement check built no command or the command holds no
		// items.
		if ((command != null) && command.canExecute()) {
			command.execute();
		}
	}

	@Override
	protected boolean calculateEnabled() {
		command = createCopyCommand(getSelectedObjects());
		// An empty command reports no diagram, so this check also fails when nothing was
		// collected.
		if ((command != null) && command.getDiagram() instanceof ADActivityDiagramCTO) {
			return true;
		}
		return false;
	}
}
