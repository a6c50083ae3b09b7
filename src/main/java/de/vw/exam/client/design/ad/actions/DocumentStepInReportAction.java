/*
 * Toggles whether selected activity-diagram steps are documented in the report. The check state
 * mirrors the first selected node whose model is an ADNodeTO. calculateEnabled rebuilds a
 * DocumentStepInReportCommand that flips that state, with flag false when the node is documented
 * and true when it is not, and stores it in command. run executes the stored command and then
 * re-reads the check state from the models. Only operation-call and test-flow nodes are put into
 * the command, whatever else is selected.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.diagram.actions.AbstractEXAMSelectionAction;
import de.vw.exam.client.design.ad.commands.DocumentStepInReportCommand;
import de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * DocumentStepInReportAction
 */
public class DocumentStepInReportAction extends AbstractEXAMSelectionAction {

	/**
	 * The command executed by this action
	 */
	private Command command = null;

	/**
	 * The ID for this action
	 */
	public static final String ID = "Element Documented In Report";
	            
	/**
	 * Constructor
	 * 
	 * @param part
	 */
	public DocumentStepInReportAction(ActivityDiagramEditor part) {
		super(part);
		// With lazy enablement calculation GEF recalculates enablement, and so rebuilds the
		// command, each time the enabled state is queried.
		setLazyEnablementCalculation(true);
	}

	/**
	 * Creates the command for doing the action
	 */
	private void createDocumentStepInReportCommand(List<?> selectedObjects) {

		if (selectedObjects == null || selectedObjects.isEmpty()) {
			return;
		}
		// The flag true asks the command to mark the collected steps as documented.
		DocumentStepInReportCommand cmd = new DocumentStepInReportCommand(this, true);
		fillListWithAdNodes(selectedObjects, cmd);

	}

	private void createDocumentNotInReportCommand(List<?> selectedObjects) {

		if (selectedObjects == null || selectedObjects.isEmpty()) {
			return;
		}
		// When called from calculateEnabled the first node is already known to be documented, so
		// this guard does not return on that path.
		if (firstStepNotDocumentedInReport(selectedObjects)) {
			return;
		}
		
		// The flag false asks the command to remove the documented mark.
		DocumentStepInReportCommand cmd = new DocumentStepInReportCommand(this, false);
		fillListWithAdNodes(selectedObjects, cmd);
		
	}

	/**
	 * @param selectedObjects
	 * @param cmd
	 */
	private void fillListWithAdNodes(List<?> selectedObjects, DocumentStepInReportCommand cmd) {
		for (Object ep : selectedObjects) {
			// Only Abstract nodes are permitted
			if (ep instanceof AbstractAdNodeEditPart) {
				// only operation call and test flow nodes are added
				AbstractAdNodeEditPart ePart = (AbstractAdNodeEditPart) ep;
				ADAbstractNodeTO node = ePart.getCastedModel();
				// Decision, merge, start, end, region and any other node kinds are skipped
				// silently. For example, a selection of one operation call and one merge node
				// yields a command with one element.
				if (!( (node instanceof ADAbstractOperationCallNodeTO) || (node instanceof ADTestFlowNodeTO))) {
					continue;
				}
				cmd.addElements(ePart.getModel());
			}
		}
		// The command is stored even when no element was added, so run still executes it if
		// canExecute allows.
		command = cmd;
	}

	

	/**
	 * Checks the first selected node only.
	 * 
	 * @param selectedSteps current selected teststep nodes<br>
	 * @return <code>true</code> the first selected node is not documented in report<br>
	 *         <code>false</code> it is documented or no node is selected
	 */
	private static boolean firstStepNotDocumentedInReport(List<?> selectedSteps) {
		// Every element must be an EditPart because of the cast. Edit parts whose model is not an
		// ADNodeTO are skipped, so the answer comes from the first one that is.
		for (Object ep : selectedSteps) {
			if (!(((EditPart) ep).getModel() instanceof ADNodeTO)) {
				continue;
			}
			ADNodeTO node = (ADNodeTO) ((EditPart) ep).getModel();
			return !node.isDocumentStepInReport();
		}
		// With no ADNodeTO in the selection this returns false, which calculateEnabled reads as
		// checked.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean calculateEnabled() {

		// Clearing first means a disabled pass never leaves an older selection's command behind
		// for run.
		command = null;
		
		List<?> sel = getSelectedObjects();
		if ((sel == null) || sel.isEmpty()) {
			setChecked(false);
			return false;
		}
		if (sel.size() == 1) {
			Object object = sel.get(0);
			if (!(object instanceof AbstractAdNodeEditPart)) {
				setChecked(false);
				return false;
			}

			if (object instanceof AbstractAdNodeEditPart) {
				ADAbstractNodeTO adNode = ((AbstractAdNodeEditPart) object).getCastedModel();
				// These kinds disable a single selection but keep the previous check state. In a
				// multi-selection they pass here and are only dropped when the command is filled.
				if (adNode instanceof ADDecisionNodeTO) {
					return false;
				}
				if (adNode instanceof ADMergeNodeTO) {
					return false;
				}
				if (adNode instanceof ADAbstractStartNodeTO) {
					return false;
				}
				if (adNode instanceof ADEndNodeTO) {
					return false;
				}
				if (adNode instanceof ADSynchronizedRegionTO) {
					return false;
				}
				if (adNode instanceof ADSubActivityRegionTO) {
					return false;
				}
			}
		}

		// Example: the first ADNodeTO is documented, so the helper returns false, checked becomes
		// true, and a command with flag false is built to remove the mark.
		boolean checked = !firstStepNotDocumentedInReport(sel);

		if (checked) {
			createDocumentNotInReportCommand(sel);
		} else {
			createDocumentStepInReportCommand(sel);
		}

		setChecked(checked);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void init() {
		super.init();

		setText("Element Documented In Report");
		setId("Element Documented In Report");
		setEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		if (command != null && command.canExecute()) {
			execute(command);
		}
		// Reading the state again after execution ticks the entry to match the models as they are
		// now.
		final boolean checked = !firstStepNotDocumentedInReport(getSelectedObjects());
		setChecked(checked);

	}
}
