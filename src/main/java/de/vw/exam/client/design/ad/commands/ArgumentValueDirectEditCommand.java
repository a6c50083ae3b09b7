/*
 * Sets the expression stored for one argument of an operation call node, either in that argument's
 * existing value object or in a new one it creates and attaches. execute must run first: it finds
 * or creates the value, records whether it was new, and saves the old expression before redo
 * applies the new one. undo then detaches a new value or restores the saved expression.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.CreateCommand;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

public class ArgumentValueDirectEditCommand extends CreateCommand {

    private final ADNodeTO call;
    private final ADArgumentTO argument;

    private ExamExpressionTO oldValue;
    private final ExamExpressionTO newValue;
    private ADArgumentValueTO argValue = null;
    private boolean newArgValue;

    public ArgumentValueDirectEditCommand(ADNodeTO call, ADArgumentTO argument,
	    ExamExpressionTO value) {
	super("Add Argument Value");
	this.call = call;
	this.argument = argument;
	newValue = value;
    }

    protected ADArgumentValueTO getArgumentValue() {
	// The call is cast to ADAbstractOperationCallNodeTO, so the call node must be that type when a
	// value has to be created.
	argValue = AdTools.getArgumentValue(call, argument);
	if (argValue == null) {
	    newArgValue = true;
	    argValue = AdTools.createArgumentValue(argument);
	    ((ADAbstractOperationCallNodeTO) call).getArgumentValues().add(
		    argValue);
	} else {
	    newArgValue = false;
	}
	return argValue;
    }

    @Override
    public void execute() {
	super.execute();
	argValue = getArgumentValue();

	saveOldValue();
	redo();
    }

    @Override
    public boolean canExecute() {
	// Before execute, argValue is null and the command is always allowed; after it, an unchanged
	// expression makes it refuse.
	if (argValue != null) {
	    return !TypedIdUtil.equals(argValue.getValue(), newValue);
	} else {
	    return true;
	}
    }

    protected void saveOldValue() {
	// A value created by this command has no earlier expression, so null is kept.
	oldValue = null;
	if (!newArgValue) {
	    oldValue = argValue.getValue();
	}
    }

    @Override
    public void undo() {
	// A value this command created is detached from the call and cleared; an existing one only
	// gets its old expression back.
	if (newArgValue) {
	    ((ADAbstractOperationCallNodeTO) call).getArgumentValues().remove(
		    argValue);
	    argValue.setValue(null);
	    argValue.setArgument(null);
	} else {
	    argValue.setValue(oldValue);
	}
    }

    @Override
    public void redo() {
	if (newArgValue) {
	    argValue.setValue(newValue);
	    argValue.setArgument(argument);
	    ((ADAbstractOperationCallNodeTO) call).getArgumentValues().add(
		    argValue);
	} else {
	    argValue.setValue(newValue);
	}
    }

}
