/*
 * Adds an edit domain slot to the GEF Command; the field is written only by setEditDomain, so it
 * stays null until that method is called.
 */
package de.vw.exam.client.common.diagram.commands;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;

/**
 * Base of the diagram commands. It knows the edit domain it runs in: the domain's command stack
 * hands itself to every TransactionalCommand before executing it, and commands that build other
 * commands pass it on with {@link #setEditDomain(EditDomain)}. Run outside a stack, the domain
 * stays null.
 */
public class TransactionalCommand extends Command {

	private EditDomain editDomain;

	public TransactionalCommand() {
		super();
	}

	public TransactionalCommand(String label) {
		super(label);
	}

	/**
	 * The edit domain this command runs in, or null if none was handed over.
	 */
	public EditDomain getEditDomain() {
		return editDomain;
	}

	/**
	 * Sets the edit domain this command runs in.
	 */
	public void setEditDomain(EditDomain editDomain) {
		// Does no checking; passing null clears the domain again.
		this.editDomain = editDomain;
	}
}
