/*
 * Renames a diagram node through the shared name helpers; execute reads the current name as the
 * undo value before redo applies the new one.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

public class DirectEditNameCommand extends DirectEditTextCommand {

	public DirectEditNameCommand(ADNodeTO node, String value) {
		super(node, value);
	}

	
	@Override
	public boolean canExecute() {
		return true;
	}
	
	public void execute() {
		oldValue = AdTools.getName(node);
		redo();
	}
	
	public void undo() {
		AdTools.setName(node, oldValue);
	}
	
	public void redo() {
		AdTools.setName(node, newValue);
	}
}
