/*
 * Deletes one diagram symbol as an undoable command. execute runs once: it records the symbol's
 * diagram and EMF container, then every in and out link with its ends, and only then calls redo to
 * detach the symbol and cut the links. Later redo and undo calls only replay from this recorded
 * state, so they always use the same parent, diagram and link map.
 */
package de.vw.exam.client.common.diagram.commands;

import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.emf.ecore.EObject;

/**
 * Deletes a symbol: its in and out links are cut and it is detached from its parent. Undo
 * reattaches it to the recorded parent and reconnects the links.
 */
public class DeleteSymbolCommand extends DeleteDgmItemCommand {

	/** The symbol to delete. */
	protected AbstractNodeTO mainSymbol;

	/** The parent the symbol is reattached to on undo. */
	protected EObject parent;

	/**
	 * Recorded with the parent so that undo can hand both to DiagramTools.setParent.
	 */
	private AbstractNodeDiagramTO diagram;

	public DeleteSymbolCommand(AbstractNodeTO symbol) {
		super("Delete Symbol");
		mainSymbol = symbol;
	}

	public AbstractNodeTO getMainSymbol() {
		return mainSymbol;
	}

	/**
	 * Records the symbol's diagram and parent, before anything is detached.
	 */
	protected void fillUndoState(AbstractNodeTO symbol) {
		// Called from execute before redo detaches the symbol, so it records where the symbol sat
		// while still attached.
		diagram = symbol.getDiagram();
		parent = symbol.eContainer();
	}

	/**
	 * Collects the main symbol's in and out links.
	 */
	@Override
	protected void fillLinks() {
		// A self link is both an out edge and an in edge of the symbol; the second put uses the
		// same key, so the map holds it only once and it is cut and restored once.
		for (AbstractEdgeTO link : mainSymbol.getOutEdges()) {
			links.put(link, new EdgePair(this, link.getToNode(), link.getFromNode()));
		}
		for (AbstractEdgeTO link : mainSymbol.getInEdges()) {
			links.put(link, new EdgePair(this, link.getToNode(), link.getFromNode()));
		}
	}

	/**
	 * Sets the link's "fromNode" and "toNode" features.
	 */
	@Override
	protected void setSourceTarget(AbstractEdgeTO link, AbstractNodeTO source, AbstractNodeTO target) {
		DiagramTools.setValue(link, "fromNode", source);
		DiagramTools.setValue(link, "toNode", target);
	}

	@Override
	protected AbstractNodeDiagramTO getDiagram() {
		return diagram;
	}

	@Override
	public void execute() {
		// Order matters: parent, diagram and links are recorded before redo changes any of them.
		fillUndoState(mainSymbol);
		fillLinks();
		redo();
	}

	@Override
	public void redo() {
		// Detaches the symbol first, then disconnects every recorded link.
		DiagramTools.removeParent(mainSymbol);
		redoLinks();
	}

	@Override
	public void undo() {
		// Reattaches the symbol to the parent and diagram recorded in execute, then reconnects
		// each link to its recorded ends.
		DiagramTools.setParent(mainSymbol, parent, diagram);
		undoLinks();
	}
}
