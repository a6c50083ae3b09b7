/*
 * An abstract XY layout policy whose constructor ignores its edit part argument; subclasses supply
 * the create command and the remaining layout hooks.
 */
package de.vw.exam.client.common.diagram.policies;

import de.vw.exam.client.common.diagram.commands.CreateCommand;
import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;

import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;

/**
 * XY layout policy of diagram containers. Subclasses supply the create command through
 * {@link #newCreateCommand()}.
 */
public abstract class RootEditPolicy extends XYLayoutEditPolicy {

	/**
	 * @param part the part the policy is made for; may be null and is not used here
	 */
	public RootEditPolicy(AbstractBaseEditPart part) {
		// The host is not set here; GEF sets it when the policy is installed on an edit part.
		super();
	}

	/**
	 * A new, empty command to create a symbol in the host.
	 */
	protected abstract CreateCommand newCreateCommand();
}
