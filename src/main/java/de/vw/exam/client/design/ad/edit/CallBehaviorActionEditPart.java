package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.IRefElementTOEditPart;
import de.vw.exam.client.common.diagram.edit.TextDirectEditManager;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.CallBehaviorActionFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.client.design.ad.policies.DirectEditTextPolicy;
import de.vw.exam.client.design.ad.request.DirectEditCreateObjectRequest;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.BooleanConverter;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Edit part for a call behavior action node. Its model is an ADTestFlowNodeTO, and the element it
 * refers to is that node's test flow.
 */
public class CallBehaviorActionEditPart extends AbstractAdNodeEditPart implements IRefElementTOEditPart {
	/**
	 * To edit the Action name
	 */
	private TextDirectEditManager valueEditManager;

	/**
	 * Create a new instance.
	 * 
	 * @param dgmEditor the activity diagram editor
	 */
	public CallBehaviorActionEditPart(final ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}// <init>

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.common.diagram.edit.BaseExamNodeEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		return new CallBehaviorActionFigure(getCastedModel());
	}// createFigure

	/**
	 * This policy removes this EditPart's model object from its parent if informed.
	 * 
	 * @see org.eclipse.gef.EditPart#createEditPolicies()
	 * @see de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy DeleteSymbolEditPolicy
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditTextPolicy(getCastedModel()));
	}// createEditPolicies

	/**
	 * Performs a Direct Edit operation on this <code>EditPart</code>.
	 * 
	 * @param req RequestConstants.REQ_DIRECT_EDIT
	 * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
	 */
	@Override
	public void performRequest(final Request req) {
		// A double-click (REQ_OPEN) opens the same name editor as a direct-edit request. Every
		// other request type is ignored here.
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
			this.performDirectEdit(req);
		}// if
	}// performRequest

	/**
	 * Opens a DirectEditManager for editing the action name.
	 * 
	 * @param req A Request
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#performDirectEdit(Request)
	 */
	@Override
	protected void performDirectEdit(Request req) {
		// The manager is built on first use and reused after that, so every later edit shares the
		// same anonymous subclass.
		valueEditManager = getValueEditManager();
		valueEditManager.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.common.diagram.edit.BaseExamNodeEditPart#getCastedFigure()
	 */
	@Override
	public CallBehaviorActionFigure getCastedFigure() {
		return (CallBehaviorActionFigure) getFigure();
	}// getCastedFigure

	@Override
	public ADTestFlowNodeTO getCastedModel() {
		return (ADTestFlowNodeTO) super.getModel();
	}// getCastedModel

	public ModelElementTO getRefElementTO() {
		return getCastedModel().getTestFlow();
	}// getRefElementTO

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#shouldShowFullName(de.vw.exam.shared.ws1.anyeditor.
	 * AbstractNodeTO)
	 */
	public boolean shouldShowFullName(final AbstractNodeTO symbol) {
		return DiagramTools.evaluateBooleanOption(symbol, 9, 14, "ad_show_activity_fullnames");
	}// shouldShowFullName

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.common.diagram.edit.BaseExamNodeEditPart#refreshVisuals()
	 */
	@Override
	public void refreshVisuals() {
		super.refreshVisuals();

		ADTestFlowNodeTO item = this.getCastedModel();
		CallBehaviorActionFigure f = this.getCastedFigure();
		ITypedIdLabel ucNameLabel = f.getReferredUseCaseNameLabel();
		Label nodeNameLabel = f.getNodeNameLabel();

		ADActivityDiagramCTO dgm = item.getDiagram();
		ADTestFlowTO uc = item.getTestFlow();

		// With no test flow, the referred name label keeps its previous text. Only the node name
		// below is refreshed.
		if (uc != null) {
			/*
			 * TODO: optimize me. Maybe even when storing this as a field during refresh of the diagram.
			 */
			if (dgm != null && (BooleanConverter.asBool(dgm.getShowActivityFullNames())
					|| shouldShowFullName(item))) {
				// Either the diagram-wide flag or the symbol's own option turns on full names.
				// With no diagram, the short name is used even if the symbol option is set.
				// Segments start at offset 0 because the label text is exactly the display text.
				ucNameLabel.setText(uc.getFullname().getDisplayText(), TypedIdUtil.convertDisplayTextToSegments(uc
						.getFullname(), 0));
			} else {
				ucNameLabel.setText(uc.getName().getDisplayText(), TypedIdUtil.convertDisplayTextToSegments(uc
						.getName(), 0));
			}// if ... else
		}// if

		// The node name is shown in parentheses after a leading space. For example, a name of
		// Login becomes " (Login)".
		String adNodeName = new StringBuilder(" (").append(AdTools.getName(item)).append(")") //$NON-NLS-3$
				.toString();

		nodeNameLabel.setText(adNodeName);

		/* This takes the model element's (dynamic) color values into account. */
		this.refreshForeGroundColorProperties();
	}// refreshVisuals

	/**
	 * Returns the TextDirectEditManager to edit action name
	 * 
	 * @return TextDirectEditManager
	 */
	public TextDirectEditManager getValueEditManager() {
		// The editor is anchored on the node name label, so it opens over the parenthesised name
		// and not over the referred name.
		if (valueEditManager == null)
			valueEditManager = new TextDirectEditManager(this, getCastedFigure().getNodeNameLabel()) {
				protected DirectEditRequest createDirectEditRequest() {
					// The default request type is replaced by DirectEditCreateObjectRequest. It
					// carries the same cell editor and feature as the default request would.
					DirectEditRequest req = new DirectEditCreateObjectRequest();
					req.setCellEditor(getCellEditor());
					req.setDirectEditFeature(getDirectEditFeature());
					return req;
				}

				@Override
				protected CellEditor createCellEditorOn(Composite composite) {
					return super.createCellEditorOn(composite);
				}

				@Override
				public void show() {
					// If the widget was already disposed, show() fails with SWTException. The
					// failure is swallowed, so nothing opens and no error reaches the user.
					try {
						super.show();
					} catch (SWTException ex) {
						// No action: widget may be disposed
					}
				}

				@Override
				public void initCellEditor() {
					// This cast assumes a text-based cell editor. Another cell editor type would
					// throw ClassCastException here.
					Text text = (Text) this.getCellEditor().getControl();
					/*
					 * Mirror the edited text in the node name label while typing.
					 */
					text
							.addModifyListener(new ModifyListener() {

								// The label copies the typed text while the user edits. The next
								// refreshVisuals puts back the " (name)" form taken from the
								// model.
								public void modifyText(final ModifyEvent e) {
									/*
									 * We need to get the text being used.
									 */
									final Text text = (Text) e.widget;
									final String txt = text.getText();
									CallBehaviorActionEditPart.this.getCastedFigure().getNodeNameLabel()
											.setText(txt);
								}
							});
					String s = AdTools.getName(getCastedModel());
					// Marking the editor dirty makes a commit send the request even when the user
					// confirms without changing anything.
					setDirty(true);
					// The cell editor gets an empty string for an unnamed node.
					if (s == null) {
						s = "";
					}
					this.getCellEditor().setValue(s);
					// The value is set before the superclass runs its initialisation.
					super.initCellEditor();
				}// initCellEditor
			};
		return valueEditManager;
	}

	@Override
	protected void doHandleNotification(final int evType, final Object notifier, final Notification notification) {
		super.doHandleNotification(evType, notifier, notification);

		if (notifier instanceof ADTestFlowNodeTO) {
			int featureId = notification.getFeatureID(ADTestFlowNodeTO.class);
			// EMF returns -1 when the changed feature does not belong to ADTestFlowNodeTO. Such
			// notifications are ignored.
			if (featureId == -1) {
				return;
			}// if

			// Only these event types trigger a refresh. Others, such as ADD_MANY or adapter
			// removal, fall to the empty default.
			switch (notification.getEventType()) {
			case Notification.SET:
			case Notification.UNSET:
			case Notification.ADD:
			case Notification.REMOVE:
			case Notification.MOVE:

				/* Handle top-level features. */
				switch (featureId) {
				case 5: // incoming edges
					this.refreshTargetConnections();
					break;
				case 8: // outgoing edges
					this.refreshSourceConnections();
					break;
				default:
					this.refreshVisuals();
					break;
				}// switch

			default:
				;// nothing
			}// switch
		}// if
	}// doHandleNotification

}
