/*
 * Turns a drop of one argument value onto another argument value into a command that writes the
 * dragged value into the target. Moves, bounds changes and creation requests all return null, so
 * only this drop is accepted.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.common.diagram.policies.ToolbarLayoutEditPolicy;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.commands.ArgumentValueDirectEditCommand;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Der Wert eines gezogenen Arguments kann auf ein anderes Argument übertragen
 * werden.
 */
public class CreateArgumentEditPolicy extends ToolbarLayoutEditPolicy
{
	/**
	 * The edit part given to the constructor; createAddCommand checks its type and reads the
	 * selection and the focus part through its viewer.
	 */
	private AbstractBaseEditPart draggedEditPart;

	public CreateArgumentEditPolicy(final AbstractBaseEditPart part)
	{
		draggedEditPart = part;
	}

	@Override
	protected Command createChangeConstraintCommand(final ChangeBoundsRequest request,
	    final GraphicalEditPart part)
	{
		// no move allowed
		return null;
	}

	@Override
	protected Command createAddCommand(final EditPart child, final EditPart after)
	{

		// A drop is only considered when exactly one edit part is selected and it is an argument
		// value part.
		if(draggedEditPart instanceof ArgumentValueEditPart
				&& draggedEditPart.getViewer().getSelectedEditParts().size() == 1
				&& draggedEditPart.getViewer().getSelectedEditParts().get(0) instanceof ArgumentValueEditPart)
		{

			if( getHost() instanceof ArgumentValueEditPart )
			{
				final ArgumentValueEditPart targetEditpart = (ArgumentValueEditPart)getHost();

				// The source is the viewer's focus part, not draggedEditPart itself, and the cast
				// assumes that the focus part is an argument value part.
				final ArgumentValueEditPart sourceEditpart = (ArgumentValueEditPart)draggedEditPart
				    .getViewer().getFocusEditPart();

				final ADArgumentValueTO argVal = sourceEditpart.getArgumentValue();

				// No command is made when the source has no value or when the drop lands on the
				// source itself.
				if(argVal != null && !targetEditpart.equals(sourceEditpart))
				{
					// A command is made when the target has no value yet or when its value differs
					// by TypedIdUtil.equals; an equal value gives null, so the drop changes
					// nothing.
					if(targetEditpart.getArgumentValue() == null
							|| targetEditpart.getArgumentValue() != null
							&& !TypedIdUtil.equals(
							    argVal.getValue(),
							    targetEditpart.getArgumentValue().getValue()))
					{
						// The new value is NameUtil.copy of the dragged value, set on the target's
						// call and model.
						return new ArgumentValueDirectEditCommand(
						    targetEditpart.getCall(), targetEditpart.getCastedModel(), NameUtil.copy(argVal.getValue()));
					}
				}
			}
		}

		// Any failed check ends here, and the null result means the drop is not allowed.
		return null;
	}

	@Override
	protected Command createMoveChildCommand(final EditPart child, final EditPart after)
	{
		// no move allowed
		return null;
	}

	@Override
	protected Command getCreateCommand(final CreateRequest request)
	{
		// no creation allowed
		return null;
	}
}
