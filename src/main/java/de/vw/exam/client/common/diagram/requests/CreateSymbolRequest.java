/*
 * Narrows the factory of a GEF CreateRequest to DialogSymbolCreationFactory for the creation tool
 * and the edit policies that read it.
 */
package de.vw.exam.client.common.diagram.requests;

import de.vw.exam.client.common.diagram.editor.DialogSymbolCreationFactory;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Create request of the diagram creation tools and of drops. Its factory is always a
 * DialogSymbolCreationFactory.
 */
public class CreateSymbolRequest extends CreateRequest {

	/** Returns the factory, which must be a DialogSymbolCreationFactory. */
	@Override
	public DialogSymbolCreationFactory getFactory() {
		// Throws ClassCastException when a factory of another type was set.
		return (DialogSymbolCreationFactory) super.getFactory();
	}

	/** Takes the create command the edit policy built; nothing reads it back. */
	public void setCommand(Command command) {
	}
}
