package de.vw.exam.client.design.ad.commands;

import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.rd.RDCommentTO;

import org.eclipse.gef.commands.Command;

/**
 * A command to reconnect one link.
 */
public class ReconnectLinkSourceCommand extends Command {

	protected final AbstractNodeTO newSource;
	protected final AbstractNodeTO oldSource;
	protected final AbstractEdgeTO link;

	@Override
	public void execute() {
		redo();
	}

	/**
	 * Instantiate a command that can reconnect the source of a link.
	 * 
	 * @param link
	 *            the link attached to the item whose source will be reconnected.
	 * @param newSource
	 *            the new source of the link.
	 */
	public ReconnectLinkSourceCommand(AbstractEdgeTO link, AbstractNodeTO newSource) {
		this.link = link;
		// The old source is read at construction, so undo reconnects to the source the link had
		// when the command was created.
		oldSource = link.getFromNode();
		this.newSource = newSource;
	}

	@Override
	public boolean canExecute() {
		// A missing old or new source makes the command not executable.
		if ((oldSource != null) && (newSource != null)) {

			// must not be the same node as it was before.
			if (oldSource.equals(newSource)) {
				return false;
			}

			// see if the target already has an input-edge from the new source...
			for (AbstractEdgeTO l : link.getToNode().getInEdges()) {
				if (l.getFromNode().equals(newSource)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Only comment nodes have their out-edge lists updated. For any other node type, undo and redo
	 * change nothing.
	 */
	@Override
	public void undo() {

		// disconnect ...
		if (newSource instanceof RDCommentTO) {
			newSource.getOutEdges().remove(link);
		} else if (newSource instanceof ADCommentNodeTO) {
			((ADCommentNodeTO) newSource).getOutEdges().remove(link);
		}

		// connect ...
		if (oldSource instanceof RDCommentTO) {
			oldSource.getOutEdges().add(link);
		} else if (oldSource instanceof ADCommentNodeTO) {
			((ADCommentNodeTO) oldSource).getOutEdges().add((ADCommentLinkTO) link);
		}
	}

	@Override
	public void redo() {

		// connect ...
		if (newSource instanceof RDCommentTO) {
			newSource.getOutEdges().add(link);
		} else if (newSource instanceof ADCommentNodeTO) {
			((ADCommentNodeTO) newSource).getOutEdges().add((ADCommentLinkTO) link);
		}

		// disconnect ...
		if (oldSource instanceof RDCommentTO) {
			oldSource.getOutEdges().remove(link);
		} else if (oldSource instanceof ADCommentNodeTO) {
			((ADCommentNodeTO) oldSource).getOutEdges().remove(link);
		}
	}
}
