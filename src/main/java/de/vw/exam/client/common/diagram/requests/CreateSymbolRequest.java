package de.vw.exam.client.common.diagram.requests;

import de.vw.exam.client.common.diagram.editor.DialogSymbolCreationFactory;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Create request of the diagram creation tools and of drops. Its factory is always a
 * DialogSymbolCreationFactory; the edit policy hands the create command it built back to the
 * request.
 */
public class CreateSymbolRequest extends CreateRequest {

	private Command command;

	/** Returns the factory, which must be a DialogSymbolCreationFactory. */
	@Override
	public DialogSymbolCreationFactory getFactory() {
		return (DialogSymbolCreationFactory) super.getFactory();
	}

	/** The create command last built for this request, or null. */
	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}
}
