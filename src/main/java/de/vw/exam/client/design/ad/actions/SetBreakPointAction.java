/*
 * Toggles a debug breakpoint on one selected activity-diagram node other than a fork/join node.
 * run creates a breakpoint through the shared factory when the node has none and removes the
 * existing one otherwise. It then refreshes the editor's enable/disable and condition actions,
 * whose enablement depends on whether a breakpoint exists, and then the node's edit part. The part
 * passed in must be an ActivityDiagramEditor, since the constructor casts it.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.core.debug.IExamBreakpoint;
import de.vw.exam.client.common.diagram.actions.AbstractEXAMSelectionAction;
import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart;
import de.vw.exam.client.design.ad.edit.ForkJoinNodeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The action to set or remove breakpoint.
 */
public class SetBreakPointAction extends AbstractEXAMSelectionAction {

	private GraphicalViewer viewer;

	/**
	 * The id of the Breakpoint menu entry.<br>
	 */
	public static final String ID = "Toggle Breakpoint";

	/**
	 * Kept so run can reach the sibling breakpoint actions after a toggle.
	 */
	private ActivityDiagramEditor editor;

	/**
	 * Returns the graphical viewer, looking it up from the workbench part if not yet set.
	 */
	private GraphicalViewer getViewer() {
		if (this.viewer == null) {
			// The lookup is retried on each call while the field is null, so a viewer that appears
			// later is picked up.
			this.viewer = (GraphicalViewer) this.getWorkbenchPart().getAdapter(GraphicalViewer.class);
		}
		return this.viewer;
	}

	/**
	 * The constructor.
	 * 
	 * @param part the workbench part.
	 */
	public SetBreakPointAction(IWorkbenchPart part) {
		super(part);
		this.viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		this.editor = (ActivityDiagramEditor) part;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init() {
		super.init();
		setText(ID);
		setId(ID);
		setEnabled(false);
		this.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.BREAKPOINT));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean calculateEnabled() {

		if (getViewer() == null || getViewer().getSelectedEditParts() == null) {
			return false;
		}

		if (getViewer().getSelectedEditParts().size() != 1) {
			return false;
		}

		// Unlike the sibling actions, enablement does not require an existing breakpoint, because
		// this toggle is what creates one.
		if (!(getViewer().getSelectedEditParts().get(0) instanceof AbstractAdNodeEditPart)
			|| (getViewer().getSelectedEditParts().get(0) instanceof ForkJoinNodeEditPart)) {
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// Assumes the single-node selection checked by calculateEnabled.
		AbstractBaseEditPart symbolEditPart = (AbstractBaseEditPart) getViewer().getSelectedEditParts().get(0);
		AbstractNodeTO symbol = (AbstractNodeTO) symbolEditPart.getCastedModel();
		IExamBreakpoint bp = null;
		bp = Debug.getBreakpointFactory().getBreakpoint(symbol);
		try {
			// Example: a node with no breakpoint gets one, and running the action again removes
			// it.
			if (bp == null) {
				Debug.getBreakpointFactory().createExamBreakpoint(symbol);
			} else {
				Debug.getBreakpointFactory().removeExamBreakpoint(bp);
			}
		} catch (ExamException e) {
			// A failed create or remove is only logged, and the refreshes below still run.
			Log.logger(this).error(e.getMessage(), e);
		}

		// The sibling actions are refreshed only after the change, so they see the new breakpoint
		// state.
		super.run();

		// Set enabled or disabled
		editor.getEnableDisableBreakpointAction().refresh();

		// Set Condition
		editor.getSetBreakpointConditionAction().refresh();

		// Refresh symbol
		symbolEditPart.refresh();
	}

}
