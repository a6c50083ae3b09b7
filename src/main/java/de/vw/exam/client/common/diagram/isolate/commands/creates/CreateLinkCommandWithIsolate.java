/*
 * A pass-through subclass of CreateLinkCommand that keeps its three type parameters and
 * source-symbol constructor for subclasses.
 */
package de.vw.exam.client.common.diagram.isolate.commands.creates;

import de.vw.exam.client.common.diagram.commands.CreateLinkCommand;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

/**
 * Link creation command of the diagram editors; it adds nothing to {@link CreateLinkCommand}.
 */
public abstract class CreateLinkCommandWithIsolate<E extends AbstractEdgeTO, S extends AbstractNodeTO, T extends AbstractNodeTO>
		extends CreateLinkCommand<E, S, T> {

	public CreateLinkCommandWithIsolate(S sourceSymbol) {
		// The source symbol goes straight to CreateLinkCommand.
		super(sourceSymbol);
	}
}
