/*
 * Sets the synchronization variable of a node, but only when the node is an
 * ADSynchronizedRegionTO; for any other node type execute, undo and redo change nothing. execute
 * records the current value before redo writes the new one, so undo restores the value found at
 * first execution.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;

import org.eclipse.gef.commands.Command;

/**
 * Command to rename a synchronization variable
 * 
 */
public class RenameSynchronizedBlockCommand extends Command {
	private ADNodeTO	syncBlock;
	private String		newValue;
	private String		oldValue;

	public RenameSynchronizedBlockCommand(ADNodeTO node, String newValue) {
		super("Rename SyncBlock");
		syncBlock = node;
		this.newValue = newValue;
	}

	@Override
	public void execute() {
		// oldValue is captured only here, so execute must run before undo; otherwise undo writes
		// null.
		if (syncBlock instanceof ADSynchronizedRegionTO) {
			oldValue = ((ADSynchronizedRegionTO) syncBlock).getSynchronizationVariable();
		}
		redo();
	}

	@Override
	public void undo() {
		if (syncBlock instanceof ADSynchronizedRegionTO) {
			((ADSynchronizedRegionTO) syncBlock).setSynchronizationVariable(oldValue);
		}
	}

	@Override
	public void redo() {
		if (syncBlock instanceof ADSynchronizedRegionTO) {
			((ADSynchronizedRegionTO) syncBlock).setSynchronizationVariable(newValue);
		}
	}
	
	/**
	 * Changes what a later redo writes; the recorded oldValue stays as it is.
	 */
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
