/*
 * Paste action for an activity diagram editor, registered under the standard paste id. For each
 * enablement check and each run it builds a fresh PasteDiagramItemCommand from the editor's root
 * and graphical viewer. run executes that command only when it can execute.
 */
package de.vw.exam.client.design.ad.commands.copypaste;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action for paste diagram elements from the clipboard to other positions in the diagram.
 */
public class PasteDiagramItemAction extends SelectionAction {
	private PasteDiagramItemCommand	command;
	private final ActivityDiagramEditor	part;

	public PasteDiagramItemAction(ActivityDiagramEditor part) {
		super(part);
		setLazyEnablementCalculation(true);
		this.part = part;
	}

	@Override
	protected void init() {
		super.init();
		setId(ActionFactory.PASTE.getId());
		setActionDefinitionId(ActionFactory.PASTE.getCommandId());
		setText(ActionFactory.PASTE.getId());
		setEnabled(false);
	}

	private PasteDiagramItemCommand createPasteCommand() {
		GraphicalViewer viewer= (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		return new PasteDiagramItemCommand(part.getRoot(), viewer);
	}

	@Override
	protected boolean calculateEnabled() {
		// The command built here serves only to ask canExecute; run builds another one.
		return createPasteCommand().canExecute();
	}

	@Override
	public void run() {
		command = createPasteCommand();
		if (command.canExecute()) {
			// execute hands the command to the editor's command stack, which makes the paste
			// undoable.
			execute(command);
		}
	}
}
