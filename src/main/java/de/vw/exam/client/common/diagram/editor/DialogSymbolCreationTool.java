/*
 * Creates a diagram symbol in two steps. The target request carries the palette's factory, so edit
 * policies can build a create command while the mouse moves. On release, the edit domain's dialog
 * supplies the model object, and the command is rebuilt and run by CreationTool.
 */
package de.vw.exam.client.common.diagram.editor;

import de.vw.exam.client.common.diagram.requests.CreateSymbolRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.CreationTool;

/**
 * Creation tool of the entries made by DiagramEditor.createDialogCreationToolEntry. It sends a
 * CreateSymbolRequest and, when the mouse is released, asks the edit domain's dialog for the
 * model object of the new item. Cancel (null) creates nothing.
 */
public class DialogSymbolCreationTool extends CreationTool {

	@Override
	protected Request createTargetRequest() {
		CreateSymbolRequest request = new CreateSymbolRequest();
		// Edit policies read the object type and model object through
		// CreateSymbolRequest.getFactory, which casts back to DialogSymbolCreationFactory.
		request.setFactory(getFactory());
		return request;
	}

	@Override
	protected void performCreation(int button) {
		DialogSymbolCreationFactory factory = (DialogSymbolCreationFactory) getFactory();
		// Only a DiagramEditDomain has the dialog; in any other domain the command built during
		// the drag runs with no model object set.
		if (getDomain() instanceof DiagramEditDomain) {
			// Viewer, target and location are saved before openDialog because the dialog changes
			// them, as explained below.
			EditPartViewer viewer = getCurrentViewer();
			EditPart target = getTargetEditPart();
			Point location = getCreateRequest().getLocation().getCopy();
			Object result = ((DiagramEditDomain) getDomain()).openDialog((Class<?>) factory.getObjectType());
			// Returning here skips super.performCreation, so cancelling the dialog runs no
			// command.
			if (result == null) {
				return;
			}
			factory.setModelObject(result);
			// The command is built again so that it receives the chosen model object, by the part
			// under the mouse at release and at the point clicked: the open dialog made the mouse
			// leave the viewer, which cleared the tool's viewer and target and moved the request's
			// location to the exit point.
			setViewer(viewer);
			getCreateRequest().setLocation(location);
			// With no target under the mouse the current command is null, so super.performCreation
			// executes nothing.
			setCurrentCommand(target == null ? null : target.getCommand(getTargetRequest()));
		}
		try {
			super.performCreation(button);
		} finally {
			// The factory belongs to the palette entry and is reused by the next creation.
			factory.setModelObject(null);
		}
	}
}
