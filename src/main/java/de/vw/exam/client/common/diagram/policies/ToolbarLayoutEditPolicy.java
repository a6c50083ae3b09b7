/*
 * Adapts GEF's flow layout policy to containers laid out by ToolbarLayout. Resize requests for
 * children are split into one command per child and joined, while orientation comes from the
 * ToolbarLayout itself. Subclasses allow resizing by overriding createChangeConstraintCommand; all
 * other requests go to FlowLayoutEditPolicy.
 */
package de.vw.exam.client.common.diagram.policies;

import java.util.Iterator;

import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.FlowLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Flow layout policy for containers laid out by a draw2d {@link ToolbarLayout}. Resizing children
 * gives one {@link #createChangeConstraintCommand(ChangeBoundsRequest, GraphicalEditPart)} per
 * child.
 */
public abstract class ToolbarLayoutEditPolicy extends FlowLayoutEditPolicy {

	/**
	 * The command to resize a child; null (refused) by default.
	 */
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, GraphicalEditPart child) {
		return null;
	}

	@Override
	public Command getCommand(Request request) {
		if (RequestConstants.REQ_RESIZE_CHILDREN.equals(request.getType())) {
			ChangeBoundsRequest req = (ChangeBoundsRequest) request;
			// CompoundCommand.add skips null, so refused children add nothing. unwrap then gives
			// UnexecutableCommand when all were refused, the command itself for one, and the
			// compound otherwise.
			CompoundCommand command = new CompoundCommand();
			for (Iterator<?> it = req.getEditParts().iterator(); it.hasNext();) {
				command.add(createChangeConstraintCommand(req, (GraphicalEditPart) it.next()));
			}
			return command.unwrap();
		}
		return super.getCommand(request);
	}

	/**
	 * Reads the orientation from a ToolbarLayout; other layouts as in GEF.
	 */
	@Override
	protected boolean isHorizontal() {
		// The content pane's layout decides, which may differ from the host figure's.
		LayoutManager layout = ((GraphicalEditPart) getHost()).getContentPane().getLayoutManager();
		if (layout instanceof ToolbarLayout) {
			return ((ToolbarLayout) layout).isHorizontal();
		}
		return super.isHorizontal();
	}
}
