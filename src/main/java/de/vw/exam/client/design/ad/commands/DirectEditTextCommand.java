/*
 * Holds the node and the new text for direct-edit commands; oldValue stays null until a subclass's
 * execute reads it from the node.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

public class DirectEditTextCommand extends TransactionalCommand {
	protected ADNodeTO node;
	protected String newValue;
	protected String oldValue;

	public DirectEditTextCommand(ADNodeTO node, String value) {
		super("Change Text");
		this.node = node;
		this.newValue = value;
	}
}
