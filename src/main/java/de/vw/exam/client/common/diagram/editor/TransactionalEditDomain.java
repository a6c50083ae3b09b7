/*
 * Gives diagram commands access to their edit domain and blocks editing of read-only diagrams. The
 * constructor installs the inner stack, so every execute call on this domain's command stack first
 * walks the command tree and then checks the editor's writable state.
 */
package de.vw.exam.client.common.diagram.editor;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IEditorPart;

/**
 * Edit domain of the diagram editors. Its command stack hands the domain to every
 * TransactionalCommand (also inside compound commands) before the command runs, and refuses all
 * commands while the editor is read-only.
 */
public class TransactionalEditDomain extends DefaultEditDomain {

	/**
	 * @param editorPart the editor of this domain
	 */
	public TransactionalEditDomain(IEditorPart editorPart) {
		super(editorPart);
		// Replaces the default stack, so commands sent to getCommandStack().execute pass through
		// the checks below.
		setCommandStack(new TransactionalCommandStack());
	}

	/** Gives this domain to cmd and to all commands it is composed of. */
	private void passDomain(Command cmd) {
		if (cmd instanceof TransactionalCommand) {
			((TransactionalCommand) cmd).setEditDomain(this);
		} else if (cmd instanceof CompoundCommand) {
			// Recursion reaches TransactionalCommands nested at any depth of compound commands;
			// other command kinds are left alone.
			for (Object child : ((CompoundCommand) cmd).getCommands()) {
				passDomain((Command) child);
			}
		}
	}

	/** The command stack described at the class. */
	private class TransactionalCommandStack extends CommandStack {
		@Override
		public void execute(Command command) {
			if (command == null) {
				return;
			}
			// A refused command is neither executed nor put on the undo stack, and no error is
			// raised; editors that are not DiagramEditors are never refused.
			if (getEditorPart() instanceof DiagramEditor && !((DiagramEditor<?>) getEditorPart()).isWritable()) {
				return;
			}
			// The domain must be set before super.execute, because that is where the command runs.
			passDomain(command);
			super.execute(command);
		}
	}
}
