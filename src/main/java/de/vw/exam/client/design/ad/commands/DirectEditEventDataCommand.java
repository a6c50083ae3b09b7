/*
 * Edits the event data of an interruptible action node as an undoable command. For any other node
 * type, execute, undo and redo change nothing, although canExecute still returns true.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

public class DirectEditEventDataCommand extends DirectEditTextCommand {

	public DirectEditEventDataCommand(ADNodeTO node, String value) {
		super(node, value);
	}
	
	@Override
	public boolean canExecute() {
		return true;
	}

	public void execute() {
		
		// The old value is saved before redo overwrites it, so undo can restore it.
		if (node instanceof ADInterruptibleActionNodeTO) {
			oldValue = ((ADInterruptibleActionNodeTO)node).getEventDataOutArgumentValue();	
		}
		
		redo();
	}
	
	public void undo() {
		
		if (node instanceof ADInterruptibleActionNodeTO) {
			((ADInterruptibleActionNodeTO)node).setEventDataOutArgumentValue(oldValue);
		}
		
	}
	
	public void redo() {
		
		if (node instanceof ADInterruptibleActionNodeTO) {
			((ADInterruptibleActionNodeTO)node).setEventDataOutArgumentValue(newValue);
		}
		
	}
}
