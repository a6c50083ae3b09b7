/*
 * Opens the Eclipse properties dialog for the debug breakpoint of one selected activity-diagram
 * node, where its condition can be edited. The action is enabled only for a single non-fork/join
 * node that already has a breakpoint. run looks the breakpoint up again and hands it to a
 * PropertyDialogAction through a minimal selection provider.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.core.debug.IExamBreakpoint;
import de.vw.exam.client.common.diagram.actions.AbstractEXAMSelectionAction;
import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart;
import de.vw.exam.client.design.ad.edit.ForkJoinNodeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.PropertyDialogAction;

/**
 * The action to set breakpoint condition.
 */
public class SetBreakpointConditionAction extends AbstractEXAMSelectionAction {

	private GraphicalViewer viewer;

	/**
	 * The editor supplies the site the properties dialog opens on, and the constructor cast
	 * requires an ActivityDiagramEditor.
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
	 * The id of this action.
	 */
	public static final String ID = "Breakpoint Properties";

	/**
	 * The constructor.
	 * 
	 * @param part the workbench part.
	 */
	public SetBreakpointConditionAction(IWorkbenchPart part) {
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
		this.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.BREAKPOINT_CONDITION));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean calculateEnabled() {

		AbstractNodeTO symbol = null;

		if (getViewer() == null || getViewer().getSelectedEditParts() == null) {
			return false;
		}

		if (getViewer().getSelectedEditParts().size() != 1) {
			return false;
		}

		if (!(getViewer().getSelectedEditParts().get(0) instanceof AbstractAdNodeEditPart)) {
			return false;
		}
		if ((getViewer().getSelectedEditParts().get(0) instanceof ForkJoinNodeEditPart)) {
			return false;
		}
		symbol = ((AbstractAdNodeEditPart) getViewer().getSelectedEditParts().get(0)).getCastedModel();
		if (symbol != null) {
			// Example: a node without a breakpoint gets null here and disables the action, so the
			// dialog is never offered for it.
			IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(symbol);
			if (bp != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Assumes the single node edit part selection ensured by calculateEnabled.
		AbstractBaseEditPart symbolEditPart = (AbstractBaseEditPart) getViewer().getSelectedEditParts().get(0);
		AbstractNodeTO symbol = (AbstractNodeTO) symbolEditPart.getCastedModel();
		final IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(symbol);

		// If the breakpoint was removed after enablement was calculated, bp is null and no dialog
		// is shown.
		if (bp != null) {
			// The provider always returns a selection holding just this breakpoint and ignores
			// listeners and setSelection, so the dialog's selection is fixed.
			PropertyDialogAction action = new PropertyDialogAction(editor.getEditorSite(), new ISelectionProvider() {
				@Override
				public void addSelectionChangedListener(ISelectionChangedListener listener) {
				}

				@Override
				public ISelection getSelection() {
					return new StructuredSelection(bp);
				}

				@Override
				public void removeSelectionChangedListener(ISelectionChangedListener listener) {
				}

				@Override
				public void setSelection(ISelection selection) {
				}
			});
			action.run();
		}
		super.run();
	}

}
