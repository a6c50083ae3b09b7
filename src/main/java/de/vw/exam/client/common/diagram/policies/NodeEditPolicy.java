/*
 * Refuses every connection and reconnection by returning null from all four
 * GraphicalNodeEditPolicy hooks. GEF treats a null command as not executable, so these requests
 * cannot complete on a symbol that keeps this base behaviour.
 */
package de.vw.exam.client.common.diagram.policies;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Connection policy of the diagram symbols. This base allows no connection; diagram types
 * override the hooks.
 */
public class NodeEditPolicy extends GraphicalNodeEditPolicy {

	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		return null;
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		// A null start command means no connection can even begin at this symbol.
		return null;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		return null;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		return null;
	}
}
