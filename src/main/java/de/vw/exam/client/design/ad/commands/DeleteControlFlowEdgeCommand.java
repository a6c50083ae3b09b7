/*
 * Deletes a control-flow edge, using the endpoint bookkeeping of the link-deleting base command.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

public class DeleteControlFlowEdgeCommand extends DeleteLinkCommand {
	
	public DeleteControlFlowEdgeCommand(AbstractEdgeTO connection) {
		super(connection);
	}
	
	public void execute() {
		super.execute();
	}
	
	public void undo() {
		super.undo();
	}

	/**
	 * Left empty, so no links are collected beyond those the base class gathers.
	 */
	protected void fillLinks() {
	}

	/**
	 * Both casts throw if the link is not an ADEdgeTO or a non-null node is not an ADNodeTO.
	 */
	@Override
	protected void setSourceTarget(AbstractEdgeTO link, AbstractNodeTO sourceSymbol, AbstractNodeTO targetSymbol) {
		((ADEdgeTO)link).setFromNode((ADNodeTO)sourceSymbol);
		((ADEdgeTO)link).setToNode((ADNodeTO)targetSymbol);
	}
	
}
