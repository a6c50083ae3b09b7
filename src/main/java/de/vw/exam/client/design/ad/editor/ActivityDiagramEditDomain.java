package de.vw.exam.client.design.ad.editor;

import de.vw.exam.client.common.diagram.editor.DiagramEditDomain;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.common.ui.dialog.ElementSelectionEditDialog;
import de.vw.exam.client.design.ad.dialog.CallBehaviorActionDialog;
import de.vw.exam.client.design.ad.dialog.CallOperationActionDialog;
import de.vw.exam.client.design.ad.dialog.ChangeFomMeEdgesOrderDialog;
import de.vw.exam.client.design.ad.edit.CallBehaviorActionEditPart;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.client.design.ad.edit.DecisionNodeEditPart;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.base.MainFlowBaseTO;
import de.vw.exam.shared.ws1.base.TestActivityTO;
import de.vw.exam.shared.ws1.base.TestSequenceTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;

public class ActivityDiagramEditDomain extends DiagramEditDomain {

	private final Point mousePosition = new Point();

	public ActivityDiagramEditDomain(final ActivityDiagramEditor editor) {
		super(editor);
	}

	@Override
	public ActivityDiagramEditor getEditorPart() {
		return (ActivityDiagramEditor) super.getEditorPart();
	}

	/**
	 * Returns the kind unchanged; no dialog is opened for element kinds.
	 */
	protected Object openDialog(final ElementKind kind) {
		return kind;
	}

	/**
	 * Test flow nodes get a behavior dialog, and action and interruptible action nodes get an
	 * operation dialog built from the diagram context; for other types the class itself is
	 * returned.
	 */
	protected Object openDialog(final Class<?> clsType) {
		ElementSelectionEditDialog dialog = null;
		if (ADTestFlowNodeTO.class.equals(clsType)) {
			dialog = new CallBehaviorActionDialog();
		}
		if (ADActionNodeTO.class.equals(clsType)
				|| ADInterruptibleActionNodeTO.class.equals(clsType)) {
			dialog = new CallOperationActionDialog(
					getEditorPart().getRoot().getContext());
		}

		if (dialog != null) {
			return dialog.launch(null);
		}

		return clsType;
	}

	/**
	 * Grundsätzlich wird hier lediglich die Möglichkeit eingebaut die Mouse-Position zu cachen.
	 */
	@Override
	public void mouseMove(final MouseEvent mouseEvent, final EditPartViewer viewer) {
		// Stored before delegating, so handlers run by super already see this position.
		mousePosition.x = mouseEvent.x;
		mousePosition.y = mouseEvent.y;
		super.mouseMove(mouseEvent, viewer);
	}

	/**
	 * Overrides the default implementation for opening a Diagram, if the user clicks on a Node representing a
	 * Usecase outside of its name label. Decision nodes and interruptible actions open the dialog for changing the
	 * order of their outgoing edges.
	 */
	@Override
	public void mouseDoubleClick(final MouseEvent mouseEvent, final EditPartViewer viewer) {
		Point clicked = new Point(mouseEvent.x, mouseEvent.y);
		EditPart ep = viewer.findObjectAt(clicked);
		if (ep == null) {
			return;
		}
		// Checked first: a double click on the name label of a call behavior action falls through
		// to the default handling, and anywhere else on it opens the referenced test flow. The
		// label's bounds are relative to the node's figure, so the point is translated to them.
		if (ep instanceof CallBehaviorActionEditPart) {
			((CallBehaviorActionEditPart) ep).getCastedFigure().getNodeNameLabel().translateToRelative(clicked);
		}
		if (ep instanceof CallBehaviorActionEditPart
				&& !((CallBehaviorActionEditPart) ep).getCastedFigure().getNodeNameLabel().getBounds().contains(clicked)) {
			// Action wurde geklickt woanders hin
			ADNodeTO activity = (ADNodeTO) ep.getModel();
			if (activity instanceof ADTestFlowNodeTO) {
				openDiagram(((ADTestFlowNodeTO) activity).getTestFlow());
			}
			// Returns even when the model is not a test flow node, so the default handling is
			// skipped.
			return;
		}
		// && binds tighter than ||, so every decision node qualifies, but a call operation action
		// only with an interruptible model.
		if (ep instanceof DecisionNodeEditPart || ep instanceof CallOperationActionEditPart
				&& ((CallOperationActionEditPart) ep).getCastedModel() instanceof ADInterruptibleActionNodeTO) {
			ADNodeTO node = (ADNodeTO) ep.getModel();
			ChangeFomMeEdgesOrderDialog dialog = new ChangeFomMeEdgesOrderDialog(node.getDiagram(), ep);
			dialog.open();
			return;
		}
		super.mouseDoubleClick(mouseEvent, viewer);
	}

	/**
	 * Returns the cached instance itself, which later mouse moves overwrite in place.
	 */
	public Point getMousePosition() {
		return mousePosition;
	}

	private static void openDiagram(final ADTestFlowTO testFlow) {
		Assert.isNotNull(testFlow);
		// Every failure, including a failed Assert or a missing server entry, is logged here and
		// nothing opens.
		try {
			BrowserElementTO diagram = ExamServerRepo.INSTANCE.srv().modeler().findById(testFlow.getId());
			Assert.isNotNull(diagram);
			ExamElementEditorInput input = new ExamElementEditorInput(diagram);

			String editorId = null;
			if (diagram instanceof MainFlowBaseTO) {
				MainFlowBaseTO mfb = (MainFlowBaseTO) diagram;
				switch (mfb.getImplementationDiagramType()) {
				case AD:
					editorId = "editor.ad.editActivityDiagram";
					break;
				case SD:
					editorId = "editor.sd.editSequenceDiagram";
					break;
				default:
					break;
				}
			} else if (diagram instanceof TestSequenceTO) {
				editorId = "editor.sd.editSequenceDiagram";
			} else if (diagram instanceof TestActivityTO) {
				editorId = "editor.ad.editActivityDiagram";
			}

			Assert.isNotNull(editorId);
			AbstractOpenIn.openEditor(input, editorId);

		} catch (Exception e) {
			Log.logger(ActivityDiagramEditDomain.class).error("Open Diagram", e);
		}
	}

}
