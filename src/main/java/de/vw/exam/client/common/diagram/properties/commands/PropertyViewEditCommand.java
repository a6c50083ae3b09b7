/*
 * Base GEF command for Properties view edits that keeps the edit part whose model it changes and
 * can push itself onto that part's command stack.
 */
package de.vw.exam.client.common.diagram.properties.commands;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * A change made in the Properties view to the model of an edit part. It runs on the command
 * stack of the part's editor, so it can be undone there.
 */
public class PropertyViewEditCommand extends Command {

	/** The edit part whose model is changed. */
	protected final EditPart editPart;

	/**
	 * @param editPart the edit part whose model is changed
	 * @param label the command's label
	 */
	public PropertyViewEditCommand(EditPart editPart, String label) {
		super(label);
		this.editPart = editPart;
	}

	/** Executes this command on the command stack of the edit part's viewer. */
	public void editPartExecute() {
		// Needs the part to sit in a viewer with an edit domain; with a TransactionalEditDomain
		// the stack may refuse the command without any error.
		editPart.getViewer().getEditDomain().getCommandStack().execute(this);
	}
}
