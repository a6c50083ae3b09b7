/*
 * Moves or resizes one symbol as an undoable command. The bounds before the change are captured in
 * setModel, so setModel has to be called before anything alters the symbol. Execute and redo write
 * the new bounds; undo writes back the captured ones.
 */
package de.vw.exam.client.common.diagram.commands;

import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Moves or resizes a symbol. The old bounds are taken when the model is set.
 */
public class ChangeBoundsCommand extends TransactionalCommand {

	/** The symbol to change. */
	protected AbstractNodeTO symbol;

	/**
	 * Taken when setModel is called, not when execute runs.
	 */
	protected Rectangle oldBounds;

	/**
	 * For example, a move from (10, 10, 50, 20) to (30, 10, 50, 20) sets this to the latter, and
	 * undo returns to the former.
	 */
	protected Rectangle newBounds;

	public ChangeBoundsCommand() {
		super("Change Bounds");
	}

	/**
	 * Sets the symbol and records its current bounds; null makes the command not executable.
	 */
	public void setModel(AbstractNodeTO symbol) {
		this.symbol = symbol;
		oldBounds = symbol == null ? null : DiagramTools.getBounds(symbol);
	}

	public void setConstraint(Rectangle constraint) {
		newBounds = constraint;
	}

	@Override
	public boolean canExecute() {
		return symbol != null && newBounds != null;
	}

	@Override
	public void execute() {
		// Execute and redo are the same step, so the first run and every redo apply identical
		// bounds.
		redo();
	}

	@Override
	public void undo() {
		DiagramTools.setBounds(symbol, oldBounds);
	}

	@Override
	public void redo() {
		DiagramTools.setBounds(symbol, newBounds);
	}
}
