/*
 * Switches a fork or join node to a given OrientationKind; execute remembers the previous
 * orientation so undo can put it back, and redo reapplies newKind.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;

import org.eclipse.gef.commands.Command;

/**
 * Command to rotate a fork or join node
 * 
 */
public class RotateForkJoinNodeCommand extends Command {
	private ADNodeTO	node;
	private OrientationKind	newKind;
	private OrientationKind oldKind;

	public RotateForkJoinNodeCommand(ADNodeTO containerNode, OrientationKind newKind) {
		super("Rotate Fork/Join Block");
		node = containerNode;
		this.newKind = newKind;
	}
	
	@Override
	public boolean canExecute() {
		// Always executable: the node type is not checked, nor whether it already has newKind.
		return true;
	}

	@Override
	public void execute() {
		oldKind = node.getOrientation();
		node.setOrientation(newKind);
	}

	@Override
	public void undo() {
		node.setOrientation(oldKind);
	}

	@Override
	public void redo() {
		node.setOrientation(newKind);
	}
}
