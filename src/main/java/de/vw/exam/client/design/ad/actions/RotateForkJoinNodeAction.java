/*
 * Rotates a single selected container node, the fork/join block, a quarter turn clockwise: east to
 * south, south to west, west to north and north to east. calculateEnabled builds a
 * RotateForkJoinNodeCommand for the current selection and stores it, and run executes that stored
 * command.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.diagram.actions.AbstractEXAMSelectionAction;
import de.vw.exam.client.design.ad.commands.RotateForkJoinNodeCommand;
import de.vw.exam.client.design.ad.edit.ContainerNodeEditPart;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action rotate the fork join block
 * 
 * 
 */
public class RotateForkJoinNodeAction extends AbstractEXAMSelectionAction {
	/**
	 * The ID of this action
	 */
	public static final String ID = "Rotate Fork/Join Block";
	
	private Command command;

	/**
	 * Constructor
	 * 
	 * @param part
	 */
	public RotateForkJoinNodeAction(IWorkbenchPart part) {
		super(part);
		
		// With eager enablement the command is rebuilt when the action is refreshed, not on every
		// query of its enabled state.
		setLazyEnablementCalculation(false);
	}

	
	
	@Override
	protected void init() {
		super.init();
		
		setText(ID);
		setId(ID);
		setEnabled(false);
	}

	@Override
	protected boolean calculateEnabled() {
		// A null command from createRotateCommand is what disables the action.
		command = createRotateCommand(getSelectedObjects());
		if (command == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * @param objects
	 *            selected objects
	 * @return Command to rotate the selected fork/join node
	 */
	public Command createRotateCommand(List<?> objects) {
		ADNodeTO node = null;
		// Empty or multiple selections and non-container edit parts give null.
		if (objects.size() != 1) {
			return null;
		}
		if (!(objects.get(0) instanceof ContainerNodeEditPart)) {
			return null;

		}
		node = ((ContainerNodeEditPart) objects.get(0)).getCastedModel();
		
		// The node is passed unchanged together with the target orientation. For example, TO_NORTH
		// yields a command carrying TO_EAST.
		OrientationKind kind = node.getOrientation();
		switch (kind) {
		case TO_SOUTH:
			return new RotateForkJoinNodeCommand(node, OrientationKind.TO_WEST);
		case TO_NORTH:
			return new RotateForkJoinNodeCommand(node, OrientationKind.TO_EAST);
		case TO_EAST:
			return new RotateForkJoinNodeCommand(node, OrientationKind.TO_SOUTH);
		case TO_WEST:
			return new RotateForkJoinNodeCommand(node, OrientationKind.TO_NORTH);
			
		}
		
		// Reached only for an orientation not listed in the switch.
		return null;
	}



	@Override
	public void run() {
		if (command != null && command.canExecute()) {
			execute(command);
		}
		
	}

}
