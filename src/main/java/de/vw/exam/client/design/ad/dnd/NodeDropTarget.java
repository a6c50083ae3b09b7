/*
 * Drop listener for the activity diagram that takes local-selection drags of model elements.
 * Depending on the dragged element's type and the focused edit part, each drag becomes either a
 * symbol-creation request or a direct-edit request. createTargetRequest picks the request and
 * caches it in the request field, which getTargetRequest reuses. updateTargetRequest keeps the
 * request's location current and passes direct-edit requests to argument values or to edges that
 * are editing their guard. isEnabled sets the request type per dragged type and target, and
 * handleDrop acts per type, opening the class-selection dialog for operations.
 */
package de.vw.exam.client.design.ad.dnd;

import de.vw.exam.client.common.diagram.commands.CreateCommand;
import de.vw.exam.client.common.diagram.editor.DialogSymbolCreationFactory;
import de.vw.exam.client.common.diagram.requests.CreateSymbolRequest;
import de.vw.exam.client.design.ad.dialog.SelectOperationParentClassDialog;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.request.DirectEditCreateObjectRequest;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.AttachmentTO;
import de.vw.exam.shared.ws1.base.AttributeTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.base.ShortnameTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

/**
 * Implementation of the drop listener for nodes in the Activitydiagramm
 * edit part. See also {@link #isEnabled(DropTargetEvent)}.
 */
public class NodeDropTarget extends TemplateTransferDropTargetListener {

	/**
	 * Dragged element captured at drop time; null when the first selected object is not a
	 * ModelElementTO.
	 */
	private ModelElementTO entity;
	private boolean askForCommand;
	private EditPart target;
	private final ActivityDiagramEditor editor;
	/**
	 * Request shared by getTargetRequest and createTargetRequest. createTargetRequest overwrites
	 * it for supported types, but an unsupported type leaves the previous request in place.
	 */
	private Request request;

	/**
	 * Create a new NodeDropTarget.
	 * 
	 * @param viewer
	 *            the given {@link EditPartViewer}
	 * @param editor
	 *            the {@link ActivityDiagramEditor}.
	 */
	public NodeDropTarget(EditPartViewer viewer, ActivityDiagramEditor editor) {
		super(viewer);
		// Drags are read from the local selection transfer, which getFirstObjectFromTransfer casts
		// back to LocalSelectionTransfer.
		setTransfer(LocalSelectionTransfer.getTransfer());
		this.editor = editor;

	}

	/**
	 * Updates the target request dependent on the dragged object and the
	 * focused edit part.
	 */
	protected void updateTargetRequest() {
		Object firstObj = getFirstObjectFromTransfer();
		EditPart targetEditPart = getViewer().getFocusEditPart();

		// A test flow always needs a create request. createTargetRequest replaces the cached
		// field, so the following getTargetRequest call already returns the new request.
		if (firstObj instanceof TestFlowTO) {
			if (!(getTargetRequest() instanceof CreateRequest)) {
				createTargetRequest();
			}
			((CreateRequest) getTargetRequest())
					.setLocation(getDropLocation());

		} else if (firstObj instanceof OperationTO) {
			EditPart editPart = targetEditPart;
			if (editPart instanceof ControlFlowEdgeEditPart
					|| editPart instanceof ArgumentValueEditPart) {
				// The cached request can be a create request built while the focus was on the
				// diagram; updateLocation rebuilds it for the current focus, and nothing is
				// performed on this pass.
				if (!(getTargetRequest() instanceof DirectEditRequest)) {
					updateLocation();
					return;
				}

				((DirectEditRequest) getTargetRequest())
						.setLocation(getDropLocation());

				// Only an edge or an argument value reaches this point. An argument value always
				// gets the request; an edge gets it only when isEditingGuardNotIndex is true.
				if (!(targetEditPart instanceof ControlFlowEdgeEditPart)) {
					ArgumentValueEditPart argValEp = (ArgumentValueEditPart) targetEditPart;
					argValEp.performRequest(getTargetRequest());
					return;
				}
				ControlFlowEdgeEditPart edge = (ControlFlowEdgeEditPart) targetEditPart;
				// An edge gets the request only while it is editing its guard, not its index.
				if (edge.isEditingGuardNotIndex()) {
					edge.performRequest(getTargetRequest());
				}
				return;

			} else {
				// Over any other edit part an operation becomes a create request for an action
				// node, matching createTargetRequest.
				if (!(getTargetRequest() instanceof CreateRequest)) {
					createTargetRequest();
				}
				((CreateRequest) getTargetRequest())
						.setLocation(getDropLocation());
			}
		} else if (firstObj instanceof ClassTO) {
			// A class always maps to a direct-edit request. If a different kind is cached, it is
			// rebuilt, given the location and left for the next update.
			if (!(getTargetRequest() instanceof DirectEditRequest)) {
				createTargetRequest();
				((CreateRequest) getTargetRequest())
						.setLocation(getDropLocation());
				return;
			}
			((DirectEditRequest) getTargetRequest())
					.setLocation(getDropLocation());

			// Only edges get the request here; a focused argument value gets just the new location
			// from a class drag.
			if (targetEditPart instanceof ControlFlowEdgeEditPart) {
				ControlFlowEdgeEditPart edge = (ControlFlowEdgeEditPart) targetEditPart;
				if (edge.isEditingGuardNotIndex()) {
					edge.performRequest(getTargetRequest());
				}
				return;
			}
		} else if (isSupportedInValue(firstObj)) {
			// enter the direct manipulation part
			if (!(getTargetRequest() instanceof DirectEditRequest)) {
				createTargetRequest();
				((CreateRequest) getTargetRequest())
						.setLocation(getDropLocation());
				return;
			}
			((DirectEditRequest) getTargetRequest())
					.setLocation(getDropLocation());

			// Only an argument value or an edge with isEditingGuardNotIndex receives the request. Other
			// focused parts only get the new location.
			if (targetEditPart instanceof ArgumentValueEditPart) {
				ArgumentValueEditPart argValue = (ArgumentValueEditPart) targetEditPart;
				argValue.performRequest(getTargetRequest());
			} else if (targetEditPart instanceof ControlFlowEdgeEditPart) {
				ControlFlowEdgeEditPart edge = (ControlFlowEdgeEditPart) targetEditPart;
				if (edge.isEditingGuardNotIndex()) {
					edge.performRequest(getTargetRequest());
				}
				return;
			}
		}

	}

	/**
	 * Rebuilds the cached request for the current drag and focus, then sets the drop location on
	 * whichever location-carrying request type results.
	 */
	private void updateLocation() {
		createTargetRequest();
		if (getTargetRequest() instanceof CreateRequest) {
			((CreateRequest) getTargetRequest())
					.setLocation(getDropLocation());

		} else if (getTargetRequest() instanceof LocationRequest) {
			((LocationRequest) getTargetRequest()).setLocation(
					getDropLocation());
		}
	}

	/**
	 * True for attachments, attributes, arguments and shortnames, the types that can be dropped
	 * into a value.
	 */
	private static boolean isSupportedInValue(Object obj) {
		if (!(obj instanceof AttachmentTO) && !(obj instanceof AttributeTO)
				&& !(obj instanceof ArgumentTO)
				&& !(obj instanceof ShortnameTO)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The value types plus classes, test flows and operations; anything else never enables a drop.
	 */
	private static boolean isSupportedObjectType(Object obj) {

		if (isSupportedInValue(obj)) {
			return true;
		} else if (obj instanceof ClassTO) {
			return true;
		} else if (obj instanceof TestFlowTO) {
			return true;
		} else if (obj instanceof OperationTO) {
			return true;
		}
		return false;

	}

	private Object getFirstObjectFromTransfer() {
		LocalSelectionTransfer transfer = (LocalSelectionTransfer) getTransfer();
		IStructuredSelection sel = (IStructuredSelection) transfer
				.getSelection();
		// Returns the first selected element, or null for an empty selection; null fails every
		// type check below.
		return sel.isEmpty() ? null : sel.getFirstElement();
	}

	/** {@inheritDoc} */
	@Override
	protected Request getTargetRequest() {
		// Lazily builds the request on first use. Later calls return the cached one until
		// createTargetRequest replaces it.
		if (request == null) {
			request = createTargetRequest();
		}
		return request;

	}

	/** {@inheritDoc} */
	@Override
	protected Request createTargetRequest() {
		Object firstObj = getFirstObjectFromTransfer();

		// Value types and classes get a direct-edit request, and test flows get a creation request
		// for a test-flow node.
		if (isSupportedInValue(firstObj) || firstObj instanceof ClassTO) {
			request = new DirectEditCreateObjectRequest();
			return request;
		} else if (firstObj instanceof TestFlowTO) {
			request = new CreateSymbolRequest();
			((CreateSymbolRequest) request)
					.setFactory(new DialogSymbolCreationFactory(
							ADTestFlowNodeTO.class));
			return request;

		} else if (firstObj instanceof OperationTO) {
			// An operation over an argument value or an edge becomes a direct edit; over the
			// diagram or a node it creates an action node.
			if (getViewer().getFocusEditPart() instanceof ArgumentValueEditPart
					|| getViewer().getFocusEditPart() instanceof ControlFlowEdgeEditPart) {
				request = new DirectEditCreateObjectRequest();
			} else {
				request = new CreateSymbolRequest();
				((CreateSymbolRequest) request)
						.setFactory(new DialogSymbolCreationFactory(
								ADActionNodeTO.class));

			}
			return request;
		} else {
			// Unsupported types return null without resetting the cached field.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <br>
	 * <br>
	 * Determine wether the symbol is supported dependent from
	 * {@link #getTargetRequest()}.
	 * 
	 * 
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener
	 *      #isEnabled(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	public boolean isEnabled(DropTargetEvent event) {
		Object firstObj = getFirstObjectFromTransfer();
		CreateRequest createRequest = null;
		DirectEditCreateObjectRequest directEditRequest = null;

		// iterate over event data types
		// for some reason at this moment there is data available
		for (TransferData dataType : event.dataTypes) {

			// get the request dependent from the drag source
			if (getTargetRequest() instanceof CreateRequest) {
				// Each iteration checks the same dragged object and cached request, so the first
				// data type decides the result, and every path inside the check returns.
				createRequest = getCreateRequest();
			}
			if (getTargetRequest() instanceof DirectEditRequest) {
				directEditRequest = (DirectEditCreateObjectRequest) getTargetRequest();
			}

			// make sure request exists, or we cannot set the mouse position
			if (isSupportedObjectType(firstObj)
					&& (createRequest != null || directEditRequest != null)) {
				// set the event
				setCurrentEvent(event);
				// set the currentDataType to a supported native type
				event.currentDataType = dataType;
				// NOTE: make sure to update the request before calling any
				// super method
				updateTargetRequest();
				EditPart oldTarget = target;

				// update the target
				updateTargetEditPart();

				boolean result;
				if (target == null) {
					result = false;
				} else if (askForCommand) {
					Command command = getCommand();
					result = command != null && command.canExecute();
				} else {
					result = true;
				}

				target = oldTarget;

				// first part of determination
				// createRequest add feedback from a palette
				if (createRequest != null) {

					// only allow test flows or operations on the diagram
					if (firstObj instanceof TestFlowTO) {
						// Test flows and operations are allowed with a create request, which is
						// marked REQ_CREATE; other types with a create request fall through to
						// false.
						createRequest.setType(
								RequestConstants.REQ_CREATE);
						return true;

					} else if (firstObj instanceof OperationTO) {

						createRequest.setType(
								RequestConstants.REQ_CREATE);
						return true;
					}
				} else if (directEditRequest != null) {
					// Classes, attributes and shortnames are accepted only over an argument value.
					// Attachments are not listed, so they reach the final false even there.
					if (firstObj instanceof ClassTO
							|| (firstObj instanceof AttributeTO)
							|| (firstObj instanceof ShortnameTO)) {
						if (getTargetEditPart() instanceof ArgumentValueEditPart) {
							directEditRequest.setType(
									RequestConstants.REQ_DIRECT_EDIT);
							return true;
						} else {
							return false;
						}
					}

					// arguments are only allowed on control flow edges
					else if (firstObj instanceof ArgumentTO) {
						// test if control flow edge edit part
						if (getTargetEditPart() instanceof ControlFlowEdgeEditPart) {
							// Arguments are accepted only over a control-flow edge; elsewhere they
							// fall through to false.
							directEditRequest.setType(
									RequestConstants.REQ_DIRECT_EDIT);
							return true;
						}

					}

				} else {
					return result;
				}
				return false;
			}
		}
		// Reached when there are no data types, or when the dragged type or request is
		// unsupported.
		return false;
	}

	/**
	 * Enablement is never determined by the command.
	 * 
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener
	 *      #isEnablementDeterminedByCommand()
	 */
	protected boolean isEnablementDeterminedByCommand() {
		return false;
	}

	/**
	 * Rejects <code>true</code> as value.
	 * 
	 * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener
	 *      #setEnablementDeterminedByCommand(boolean)
	 */
	protected void setEnablementDeterminedByCommand(boolean value) {
		// Only false is accepted, which keeps enablement decided by isEnabled rather than by the
		// command.
		if (value) {
			throw new IllegalArgumentException(
					"enablement by command not supported"); //$NON-NLS-1$
		}
		super.setEnablementDeterminedByCommand(value);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.gef.dnd.TemplateTransferDropTargetListener
	 *      #handleDrop()
	 */
	@Override
	protected void handleDrop() {

		Object firstObj = getFirstObjectFromTransfer();
		entity = (firstObj instanceof ModelElementTO) ? (ModelElementTO) firstObj
				: null;

		// handle drop of model element from browser
		if (entity instanceof TestFlowTO) {

			// A failed parent lookup is swallowed and leaves parentId null, so the drop then goes
			// ahead.
			String parentId = null;
			try {
				BrowserElementTO parent = ExamServerRepo.INSTANCE.srv()
						.modeler().getParent(editor.getDiagram());
				parentId = parent.getId();

			} catch (Exception e) {
			}
			// Dropping the test flow that is the diagram's own parent is refused.
			if (parentId != null && parentId.equals(entity.getId())) {
				getCurrentEvent().detail = DND.DROP_NONE;
			} else {
				// The factory gets the dragged test flow and the node type before the base drop
				// creates the symbol, and the copy detail is set first.
				CreateSymbolRequest r = ((CreateSymbolRequest) getCreateRequest());
				r.getFactory().setModelObject(entity);
				r.getFactory().setDiagramItemType(ADTestFlowNodeTO.class);
				getCurrentEvent().detail = DND.DROP_COPY;
				super.handleDrop();
			}

		} else if (entity instanceof ArgumentTO) {
			if (getTargetEditPart() != null) {

				// Arguments run their command straight on the viewer's command stack; an
				// unexecutable command or no target rejects the drop.
				Command command = getCommand();
				if (command != null && command.canExecute()) {
					getViewer().getEditDomain().getCommandStack()
							.execute(command);
				} else {
					getCurrentEvent().detail = DND.DROP_NONE;
				}
			} else {
				getCurrentEvent().detail = DND.DROP_NONE;
			}

		} else if (entity instanceof OperationTO) {

			// Without a command for the current target the drop is refused before the dialog can
			// open.
			if (getCommand() == null) {
				getCurrentEvent().detail = DND.DROP_NONE;
				return;
			}

			CreateSymbolRequest r = ((CreateSymbolRequest) getCreateRequest());
			r.getFactory().setModelObject(entity);

			// Slot 0 holds the chosen operation and slot 1 its class; the create command receives
			// them in this order.
			ModelElementTO[] resultList = new ModelElementTO[2];
			OperationTO op = (OperationTO) entity;

			ADClassWithOpTO clsWithOp = SelectOperationParentClassDialog
					.selectClassWithOp(
							editor.getRoot().getContext(), op);

			// Null means the user cancelled the dialog or the server found no class with this
			// operation.
			if (clsWithOp == null) {
				getCurrentEvent().detail = DND.DROP_NONE;
				return;
			}

			resultList[0] = clsWithOp.getOperation();
			resultList[1] = clsWithOp.getClazz();

			r.getFactory().setDiagramItemType(ADActionNodeTO.class);

			// With no target edit part nothing is executed, and the drop detail is left as it was.
			if (getTargetEditPart() != null) {
				CreateCommand command = (CreateCommand) getCommand();
				command.setModelCreationRequiredObject(resultList);
				if (command.canExecute()) {
					getViewer().getEditDomain().getCommandStack()
							.execute(command);
				} else {
					getCurrentEvent().detail = DND.DROP_NONE;
				}
			}

		}
	}

}
