package de.vw.exam.client.design.ad.policies;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy that neither creates nor moves children and is never a request target.
 */
public abstract class FixedLayoutEditPolicy extends LayoutEditPolicy {

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	@Override
	protected Command getMoveChildrenCommand(Request request) {
		return null;
	}

	/**
	 * Returning null here, with no create or move commands, means requests are never handled by
	 * this part.
	 */
	@Override
	public EditPart getTargetEditPart(Request request) {
		return null;
	}
}
