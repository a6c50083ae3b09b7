/*
 * Wires the workbench's shared edit actions to the active diagram editor. GEF's
 * ActionBarContributor calls buildActions and declareGlobalActionKeys, and the retarget actions
 * and global keys registered there forward to the editor's actions with the same ids. Undo and
 * redo also get toolbar buttons.
 */
package de.vw.exam.client.common.diagram.contributors;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.CopyRetargetAction;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.PasteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action bar contributor of the diagram editors. Undo, redo, delete, copy, paste, select all and
 * save of the workbench reach the active editor's actions of the same ids.
 */
public abstract class AbstractDiagramEditorActionBarContributor extends ActionBarContributor {

	@Override
	protected void buildActions() {
		// Each retarget action is registered under its ActionFactory id; contributeToToolBar later
		// finds undo and redo through getAction by that id.
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new CopyRetargetAction());
		addRetargetAction(new PasteRetargetAction());
	}

	@Override
	protected void declareGlobalActionKeys() {
		// These two are forwarded by id only, without a retarget action of their own.
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
		addGlobalActionKey(ActionFactory.SAVE.getId());
	}

	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
		toolBarManager.add(getAction(ActionFactory.REDO.getId()));
	}

	/**
	 * True if the editor shows the populate actions in its action bar. There are no populate
	 * actions in this program.
	 */
	protected boolean isPopulateActionsVisible() {
		return true;
	}
}
