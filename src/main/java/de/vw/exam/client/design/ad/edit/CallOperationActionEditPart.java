/*
 * Edit part for an operation-call node in an activity diagram. It builds a
 * CallOperationActionFigure and shows the called operation's name in one of three forms. It lists
 * the operation's arguments as child edit parts inside the figure's argument area. Only for
 * ADInterruptibleActionNodeTO models does it allow direct editing of the event data out argument
 * value. A single TextDirectEditManager is created lazily and reused. Model notifications either
 * rebuild incoming or outgoing connections or trigger a full visual refresh.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.IRefElementTOEditPart;
import de.vw.exam.client.common.diagram.edit.TextDirectEditManager;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.CallOperationActionFigure;
import de.vw.exam.client.design.ad.policies.CallLayoutEditPolicy;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.client.design.ad.policies.DirectEditTextPolicy;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.BooleanConverter;
import de.vw.exam.shared.ws1.types.FullnameTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class CallOperationActionEditPart extends AbstractAdNodeEditPart implements IRefElementTOEditPart {
	/**
	 * To edit the Action name
	 */
	private TextDirectEditManager valueEditManager;
	
	/**
	 * Extra pixels added below the figure's bounds when refreshVisuals asks the viewer control to
	 * redraw. For example, a figure at y=50 with height 40 gets rows 50 to 190 redrawn.
	 */
	private static final int FIGURE_HEIGHT_TO_REDRAW = 100;

	/**
	 * Create a new instance.
	 * 
	 * @param dgmEditor the activity diagram editor
	 */
	public CallOperationActionEditPart(final ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}// <init>

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.common.diagram.edit.BaseExamNodeEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		return new CallOperationActionFigure(getCastedModel());
	}// createFigure

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#shouldShowFullName(de.vw.exam.shared.ws1.anyeditor.
	 * AbstractNodeTO)
	 */
	public boolean shouldShowFullName(AbstractNodeTO symbol) {
		// Per-symbol full-name option. refreshVisuals ORs it with the diagram-wide full-name flag,
		// so either one is enough to show the full name.
		return DiagramTools.evaluateBooleanOption(symbol, 9, 15, "ad_show_action_fullnames");
	}// shouldShowFullName

	/**
	 * Whether the class names are shown for the given symbol.
	 */
	public boolean shouldShowClassNames(AbstractNodeTO symbol) {
		// Per-symbol option consulted by refreshVisuals only when neither the diagram nor the
		// symbol asks for full names. When true, the label shows "Class.operation".
		return DiagramTools.evaluateBooleanOption(symbol, 10, 16, "ad_show_action_stereotypes");
	}// shouldShowClassNames
	/**
	 * For a describtion see {@link AbstractAdEditPart#createEditPolicies()}
	 * 
	 * @see org.eclipse.gef.EditPart#createEditPolicies()
	 * @see de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy DeleteSymbolEditPolicy
	 */
	protected void createEditPolicies() {
		// Layout policy for the argument child parts placed in the content pane returned by
		// getContentPane.
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new CallLayoutEditPolicy());
		installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEditPolicy());
		// Only interruptible nodes get a direct edit policy, matching the guard in performRequest
		// that drops edit requests for every other node type.
		if (getCastedModel() instanceof ADInterruptibleActionNodeTO) {
			installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditTextPolicy(getCastedModel()));
		}// if
	}// createEditPolicies

	/**
	 * Returns the TextDirectEditManager to edit action name
	 * 
	 * @return TextDirectEditManager
	 */
	public TextDirectEditManager getValueEditManager() {
		// Created on first use and cached in the field, so repeated direct edits reuse one
		// manager.
		if (valueEditManager == null)
			valueEditManager = new TextDirectEditManager(this) {
				@Override
				protected void initCellEditor() {
					// Interruptible nodes start the editor with their event data out argument
					// value, or an empty string when it is null. Other model types leave the cell
					// editor value untouched. The superclass initialisation runs afterwards in
					// both cases.
					if (getCastedModel() instanceof ADInterruptibleActionNodeTO) {
						ADInterruptibleActionNodeTO to = (ADInterruptibleActionNodeTO) getCastedModel();
						String value = (to.getEventDataOutArgumentValue() != null) ? to.getEventDataOutArgumentValue()
								: "";
						this.getCellEditor().setValue(value);
					}// if
					super.initCellEditor();
				}// initCellEditor
			};

		return valueEditManager;
	}

	/**
	 * Performs a Direct Edit operation on this <code>EditPart</code>.
	 * 
	 * @param req RequestConstants.REQ_DIRECT_EDIT
	 * @see org.eclipse.gef.EditPart#performRequest(org.eclipse.gef.Request)
	 */
	@Override
	public void performRequest(final Request req) {
		// Both a direct-edit request and an open request start editing. Any other request type is
		// ignored.
		if (!RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) && !RequestConstants.REQ_OPEN.equals(req.getType()))
			return;
		// Non-interruptible nodes have no editable event data value, so the request is dropped
		// before any manager is shown.
		if (!(getCastedModel() instanceof ADInterruptibleActionNodeTO))
			return;
		this.performDirectEdit(req);
	}// performRequest

	/**
	 * Opens a DirectEditManager for editing the action name.
	 * 
	 * @param req A Request
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#performDirectEdit(Request)
	 */
	@Override
	protected void performDirectEdit(Request req) {
		valueEditManager = getValueEditManager();
		valueEditManager.show();
	}// performDirectEdit

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#getCastedModel()
	 */
	@Override
	public ADAbstractOperationCallNodeTO getCastedModel() {
		return (ADAbstractOperationCallNodeTO) super.getModel();
	}// getCastedModel

	public ModelElementTO getRefElementTO() {
		// The referenced element is the called operation. It can be null, which refreshVisuals and
		// getModelChildren both check for.
		return getCastedModel().getOperation();
	}// getRefElementTO

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#getCastedFigure()
	 */
	@Override
	public CallOperationActionFigure getCastedFigure() {
		return (CallOperationActionFigure) getFigure();
	}// getCastedFigure

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#refreshVisuals()
	 */
	@Override
	public void refreshVisuals() {
		super.refreshVisuals();

		final ADAbstractOperationCallNodeTO castedModel = this.getCastedModel();
		final CallOperationActionFigure castedFigure = this.getCastedFigure();
		// The event data container is inserted at child index 1 only if absent and removed only if
		// present. Repeated refreshes therefore never add it twice or fail to remove it.
		if (castedModel instanceof ADInterruptibleActionNodeTO) {
			castedFigure.getEventDataName().setText(
					((ADInterruptibleActionNodeTO) castedModel).getEventDataOutArgumentValue());
			castedFigure.getTriggeredActionStereotype().setText("«interruptibleAction»"); //$NON-NLS-1$
			if (!castedFigure.getChildren().contains(castedFigure.getEventDataContainerFigure()))
				castedFigure.add(castedFigure.getEventDataContainerFigure(), 1);
		} else {
			if (castedFigure.getChildren().contains(castedFigure.getEventDataContainerFigure()))
				castedFigure.remove(castedFigure.getEventDataContainerFigure());
			castedFigure.getTriggeredActionStereotype().setText(""); //$NON-NLS-1$
		}// if
		final ADOperationTO op = castedModel.getOperation();
		// With no operation, the method returns here. The label, the foreground colors and the
		// enlarged redraw below are then not updated.
		if (op == null) {
			return;
		}// if

		final ADActivityDiagramCTO dgm = castedModel.getDiagram();
		final ITypedIdLabel label = castedFigure.getLabel();

		// Label precedence: full name if the diagram flag or symbol option is set, else
		// class-qualified name, else the plain operation name. With a null diagram, only the plain
		// name is used.
		if (dgm != null && (/* AD setting */BooleanConverter.asBool(dgm.getShowActionFullNames())
				|| /* symbol setting */this.shouldShowFullName(castedModel))) {
			final FullnameTO fn = AdTools.getFullname(op);
			label.setText(fn.getDisplayText(), TypedIdUtil.convertDisplayTextToSegments(fn, 0));
		} else if (dgm != null
				&& (/* AD setting */BooleanConverter.asBool(dgm.getShowActionClassNames()) 
						|| /* Symbol Setting */this.shouldShowClassNames(castedModel))) {
			ClassTO refClass = castedModel.getClazz();
			String classNameText = refClass.getName().getDisplayText();
			String opNameText = op.getName().getDisplayText();
			Collection<TextSegment> segments = new ArrayList<TextSegment>();
			segments.addAll(TypedIdUtil.convertDisplayTextToSegments(refClass.getName(), 0));
			// The operation's segments are shifted past the class name and the dot. For
			// "Door.open", class segments start at 0 and operation segments at 4 + 1 = 5, so
			// styling lines up with the concatenated text.
			int offset = classNameText.length() + 1;
			segments.addAll(TypedIdUtil.convertDisplayTextToSegments(op.getName(), offset));
			label.setText(new StringBuilder(classNameText).append('.').append(opNameText).toString(), segments);
		} else {
			label.setText(op.getName().getDisplayText(), TypedIdUtil.convertDisplayTextToSegments(op.getName(), 0));
		}// if ... else

		/* This takes the model element's (dynamic) color values into account. */
		this.refreshForeGroundColorProperties();
		
		// Redraw the figure...
		getViewer().getControl().redraw(castedFigure.getBounds().x, castedFigure.getBounds().y,
				castedFigure.getBounds().width, castedFigure.getBounds().height + FIGURE_HEIGHT_TO_REDRAW, false);
	}// refreshVisuals

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#getModelChildren()
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List<ADArgumentTO> getModelChildren() {
		/* Returning a copy of the arguments list, none without an operation. */
		if (this.getCastedModel().getOperation() == null) {
			// A node without an operation has no argument children, so an empty list is returned
			// instead of dereferencing null.
			return new ArrayList<ADArgumentTO>();
		}// if
		final List<ADArgumentTO> arguments = this.getCastedModel().getOperation().getArguments();
		// The arguments are copied into a new list sized to match. The returned list is separate
		// from the operation's own list.
		final List<ADArgumentTO> ret = new ArrayList<ADArgumentTO>(arguments.size());
		ret.addAll(arguments);
		return ret;
	}// getModelChildren

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#getContentPane()
	 */
	@Override
	public IFigure getContentPane() {
		// Child argument figures are added to the figure's argument area rather than to the node
		// figure itself.
		return this.getCastedFigure().getArgumentFigure();
	}// getContentPane

	/**
	 * Refreshes the source connection edit parts
	 */
	@SuppressWarnings("unchecked")
	private void refreshControlFlowEdgeEditParts() {
		// Each source connection that is an EditPart is refreshed. Outgoing edges then redraw
		// after refreshSourceConnections has rebuilt them.
		for (Object o : this.getSourceConnections()) {
			if (o instanceof EditPart) {
				((EditPart) o).refresh();
			}// if
		}// forall o
	}// refreshControlFlowEdgeEditParts
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.vw.exam.client.design.ad.edit.AbstractAdNodeEditPart#doHandleNotification(int, java.lang.Object,
	 * org.eclipse.emf.common.notify.Notification)
	 */
	@Override
	protected void doHandleNotification(final int evType, final Object notifier, final Notification notification) {
		super.doHandleNotification(evType, notifier, notification);

		if (notifier instanceof ADAbstractOperationCallNodeTO) {
			// The feature id is resolved relative to ADAbstractOperationCallNodeTO. A value of -1
			// means the changed feature does not belong to that class, so the notification is
			// ignored here after the superclass has handled it.
			int featureId = notification.getFeatureID(ADAbstractOperationCallNodeTO.class);
			if (featureId == -1) {
				return;
			}// if

			// Only these change kinds trigger a refresh. MOVE and all other event types fall to
			// the empty default.
			switch (notification.getEventType()) {
			case Notification.SET:
			case Notification.UNSET:
			case Notification.ADD:
			case Notification.REMOVE:
			case Notification.ADD_MANY:
			case Notification.REMOVE_MANY:

				/* Handle operation-level features. */
				switch (featureId) {
				case 5: // incoming edges
					this.refreshTargetConnections();
					break;
				case 8: // outgoing edges
					this.refreshSourceConnections();
					// Besides rebuilding the outgoing connection parts, the existing ones are
					// refreshed as well.
					this.refreshControlFlowEdgeEditParts();
					break;
				default:
					this.refreshVisuals();
					break;
				}// switch
			// The handled cases fall through into this empty default after the inner switch, which
			// is harmless because it does nothing.
			default:
				;// nothing
			}// switch
		}// if
	}// doHandleNotification

}
