/*
 * Deletes a diagram link by saving its endpoints, letting subclasses gather dependent links in
 * fillLinks and then detaching the link. undo attaches the saved endpoints again before undoLinks
 * restores the dependent links, the reverse of the order used in execute.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.DeleteDgmItemCommand;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

public abstract class DeleteLinkCommand extends DeleteDgmItemCommand {
	private final AbstractEdgeTO link;
	private AbstractNodeTO sourceSymbol;
	private AbstractNodeTO targetSymbol;
	
	public DeleteLinkCommand(AbstractEdgeTO connection) {
		super("Delete Link");
		link = connection;
	}
	
	public void execute() {
		sourceSymbol = link.getFromNode();
		targetSymbol = link.getToNode();
		
		fillLinks();
		redoLinks();
		
		setSourceTarget(link, null, null);
	}
	
	public void undo() {		
		setSourceTarget(link, sourceSymbol, targetSymbol);
		undoLinks();
	}

	protected AbstractNodeDiagramTO getDiagram() {
		return link.getDiagram();
	}
}
