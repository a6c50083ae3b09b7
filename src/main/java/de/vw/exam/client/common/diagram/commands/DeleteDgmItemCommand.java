/*
 * Gives delete commands shared bookkeeping for the links they cut. A subclass fills the links map
 * in fillLinks, then redoLinks detaches each recorded link and undoLinks puts back the source and
 * target captured at fill time. The map must be filled before any link is cut, because once the
 * links are disconnected their ends can no longer be read from them.
 */
package de.vw.exam.client.common.diagram.commands;

import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for deleting diagram items. The links to cut are collected by {@link #fillLinks()} with
 * their ends, cut by {@link #redoLinks()} and reconnected by {@link #undoLinks()}.
 */
public abstract class DeleteDgmItemCommand extends TransactionalCommand {

	/**
	 * The ends of a cut link.
	 */
	public static class EdgePair {
		/** The end the link pointed to. */
		public final AbstractNodeTO target;

		/** The end the link came from. */
		public final AbstractNodeTO source;

		/**
		 * @param owner the command that records the pair
		 * @param target the link's target
		 * @param source the link's source
		 */
		public EdgePair(DeleteDgmItemCommand owner, AbstractNodeTO target, AbstractNodeTO source) {
			this.target = target;
			this.source = source;
		}
	}

	/** The links to cut, with their ends. */
	protected Map<AbstractEdgeTO, EdgePair> links = new LinkedHashMap<AbstractEdgeTO, EdgePair>();

	public DeleteDgmItemCommand(String label) {
		super(label);
	}

	/**
	 * Collects the links to cut into {@link #links}.
	 */
	protected abstract void fillLinks();

	/**
	 * Connects link to source and target; nulls disconnect it.
	 */
	protected abstract void setSourceTarget(AbstractEdgeTO link, AbstractNodeTO source, AbstractNodeTO target);

	/**
	 * The diagram of the deleted item.
	 */
	protected abstract AbstractNodeDiagramTO getDiagram();

	/**
	 * Disconnects every collected link.
	 */
	protected void redoLinks() {
		// Clears both ends of each link; the recorded EdgePair still holds the old ends for undo,
		// and the map keeps its insertion order.
		for (AbstractEdgeTO link : links.keySet()) {
			setSourceTarget(link, null, null);
		}
	}

	/**
	 * Reconnects every collected link to its recorded ends.
	 */
	protected void undoLinks() {
		for (Map.Entry<AbstractEdgeTO, EdgePair> e : links.entrySet()) {
			// setSourceTarget takes the source before the target, the opposite of the order
			// EdgePair's constructor takes them.
			setSourceTarget(e.getKey(), e.getValue().source, e.getValue().target);
		}
	}
}
