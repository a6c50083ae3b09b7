/*
 * Removes one argument value from a node as an undoable command. execute saves the value's
 * argument and a copy of its expression, then redo clears both fields and, for operation-call
 * nodes, drops the value from the node's list. undo writes them back and appends the value to the
 * end of that list, so its former position is not kept.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

public class DeleteArgumentValueCommand extends TransactionalCommand {
	
	private ADArgumentTO oldArgument;
	private ExamExpressionTO oldValue;
	private ADArgumentValueTO value;
	private ADNodeTO node;

	public DeleteArgumentValueCommand(ADNodeTO node, ADArgumentValueTO argValue) {
		this.value = argValue;
		this.node = node;
	}

	public void execute() {
		oldArgument = value.getArgument();
		oldValue = NameUtil.copy(value.getValue());
		redo();
	}
	
	public void undo() {
		value.setValue(oldValue);
		value.setArgument(oldArgument);
		if (node instanceof ADAbstractOperationCallNodeTO) {
			((ADAbstractOperationCallNodeTO)node).getArgumentValues().add(value);					
		}
	}
	
	public void redo() {
		value.setValue(null);
		value.setArgument(null);
		if (node instanceof ADAbstractOperationCallNodeTO) {
			((ADAbstractOperationCallNodeTO)node).getArgumentValues().remove(value);					
		}
	}
}
