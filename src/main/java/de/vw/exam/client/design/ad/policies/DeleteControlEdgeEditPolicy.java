/*
 * Answers GEF delete requests on a connection with a command built from the host edit part's
 * model, which must be an AbstractEdgeTO; the request itself is not read.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.design.ad.commands.DeleteControlFlowEdgeCommand;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Connection policy of control flow edges: deleting an edge gives a DeleteControlFlowEdgeCommand.
 */
public class DeleteControlEdgeEditPolicy extends ConnectionEditPolicy {

	@Override
	protected Command getDeleteCommand(GroupRequest request) {
		return new DeleteControlFlowEdgeCommand((AbstractEdgeTO) getHost().getModel());
	}
}
