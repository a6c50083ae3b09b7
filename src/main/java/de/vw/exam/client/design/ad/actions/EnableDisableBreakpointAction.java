/*
 * Offers one context entry that enables or disables the existing debug breakpoint on a single
 * selected activity-diagram node other than a fork/join node. calculateEnabled looks up the node's
 * breakpoint through the shared breakpoint factory and labels the entry with the opposite of its
 * current state. run flips that state, updates the label and icon, and refreshes the node's edit
 * part. Nodes without a breakpoint leave the action disabled.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.core.debug.IExamBreakpoint;
import de.vw.exam.client.common.diagram.actions.AbstractEXAMSelectionAction;
import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart;
import de.vw.exam.client.design.ad.edit.ForkJoinNodeEditPart;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The action to enable or disable breakpoint.
 */
public class EnableDisableBreakpointAction extends AbstractEXAMSelectionAction {

	/**
	 * Cached viewer, set in the constructor and looked up again lazily if the part did not provide
	 * one then.
	 */
	private GraphicalViewer viewer;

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
	 * The id of the action which causes disabling of the breakpoint.
	 */
	public static final String ID = "Disable Breakpoint";
	
	/**
	 * The id of the action which causes enabling of the breakpoint.
	 */
	public static final String ID_ENABLE = "Enable Breakpoint";

	/**
	 * The constructor.
	 * 
	 * @param part the workbench part.
	 */
	public EnableDisableBreakpointAction(IWorkbenchPart part) {
		super(part);
		this.viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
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
		// The icon starts as the disabled-breakpoint image, matching the initial "Disable
		// Breakpoint" label.
		this.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.BREAKPOINT_DISABLED));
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
			// A null breakpoint means the node has none, and the action stays disabled.
			IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(symbol);
			if (bp != null) {
				try {
					// The label names what run would do, so a disabled breakpoint offers "Enable
					// Breakpoint".
					if (!bp.isEnabled()) {
						setText("Enable Breakpoint");
					} else {
						setText("Disable Breakpoint");
					}
					return true;
				} catch (CoreException e) {
					// A failure while reading the state is logged and falls through to the
					// disabled result.
					Log.logger(this).error(e.getMessage(), e);
				}

			}
		}
		// Every disabled case resets the label, so an "Enable" text from an earlier selection does
		// not stay.
		setText("Disable Breakpoint");
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		try {
			// Relies on calculateEnabled having confirmed a single AbstractAdNodeEditPart
			// selection.
			AbstractBaseEditPart symbolEditPart = (AbstractBaseEditPart) getViewer().getSelectedEditParts().get(0);
			AbstractNodeTO symbol = (AbstractNodeTO) symbolEditPart.getCastedModel();
			IExamBreakpoint bp = Debug.getBreakpointFactory().getBreakpoint(symbol);
			if (bp != null) {
				// Example: an enabled breakpoint becomes disabled, the label turns to "Enable
				// Breakpoint" and the icon to the plain breakpoint image.
				if (bp.isEnabled()) {
					bp.setEnabled(false);
					setText("Enable Breakpoint");
					this.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.BREAKPOINT));
				} else {
					bp.setEnabled(true);
					setText("Disable Breakpoint");
					this.setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.BREAKPOINT_DISABLED));
				}
			}
			// The edit part is refreshed even when no breakpoint was found.
			symbolEditPart.refresh();
			super.run();
		} catch (CoreException e) {
			Log.logger(this).error(e.getMessage(), e);
		}
	}

}
