/*
 * A pass-through subclass of CreateCommand whose only constructor forwards the command label
 * unchanged.
 */
package de.vw.exam.client.common.diagram.isolate.commands.creates;

import de.vw.exam.client.common.diagram.commands.CreateCommand;

/**
 * Symbol creation command of the diagram editors; it adds nothing to {@link CreateCommand}.
 */
public class CreateSymbolCommondWithIsolate extends CreateCommand {

	public CreateSymbolCommondWithIsolate(String label) {
		super(label);
	}
}
