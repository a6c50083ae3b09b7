/*
 * Holds the single breakpoint factory for diagram nodes. A node is identified by the key "diagram
 * id#local id", which is stored in the breakpoint's marker. Lookups first try a weak cache keyed
 * by node object and accept a hit only while its marker still exists. Otherwise they scan the
 * breakpoint manager's breakpoints of the node model for the key and cache the match. Without a
 * running debug platform, lookups return null, creation throws and removal does nothing.
 */
package de.vw.exam.client.common.core.debug;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Entry to the debugging support of the diagrams.
 */
public final class Debug {

	/**
	 * Created once when the class loads; every caller shares this instance and therefore its
	 * cache.
	 */
	private static final BreakpointFactory FACTORY = new BreakpointFactory();

	private Debug() {
	}

	/**
	 * @return the factory of the node breakpoints
	 */
	public static BreakpointFactory getBreakpointFactory() {
		return FACTORY;
	}

	/**
	 * Creates, finds and removes the breakpoints of diagram nodes, one per node. They are
	 * registered with the debug platform's breakpoint manager.
	 */
	public static final class BreakpointFactory {

		/** Breakpoints by node object, so that a node detached from its diagram still finds its own. */
		private final Map<AbstractNodeTO, IExamBreakpoint> byNode = new WeakHashMap<AbstractNodeTO, IExamBreakpoint>();

		private BreakpointFactory() {
		}

		/**
		 * @return the breakpoint of <tt>node</tt>, or null when it has none
		 */
		public IExamBreakpoint getBreakpoint(final AbstractNodeTO node) {
			if (node == null) {
				return null;
			}
			final IExamBreakpoint known = byNode.get(node);
			// A cached breakpoint whose marker was deleted, for example from the Breakpoints view,
			// is not returned. It is dropped on the next line and searched for again by key.
			if (known != null && known.getMarker() != null && known.getMarker().exists()) {
				return known;
			}
			byNode.remove(node);
			final String key = getKey(node);
			if (key == null || getManager() == null) {
				return null;
			}
			// A linear scan over all breakpoints of this model; the first one with an equal key
			// wins and is cached for later calls.
			for (IBreakpoint bp : getManager().getBreakpoints(ExamBreakpoint.MODEL_ID)) {
				if (bp instanceof ExamBreakpoint && key.equals(((ExamBreakpoint) bp).getNodeKey())) {
					byNode.put(node, (IExamBreakpoint) bp);
					return (IExamBreakpoint) bp;
				}
			}
			return null;
		}

		/**
		 * Creates and registers the breakpoint of <tt>node</tt>.
		 */
		public void createExamBreakpoint(final AbstractNodeTO node) throws ExamException {
			final String key = getKey(node);
			if (key == null || getManager() == null) {
				throw new ExamException("The node has no diagram or no id, or there is no debugger, so it can't get a breakpoint.");
			}
			try {
				// The cast holds because getKey returned a key, which it does only for an
				// ADAbstractNodeTO. The label carries the node's local id.
				final ExamBreakpoint bp = new ExamBreakpoint(key, "Breakpoint on node " + ((ADAbstractNodeTO) node).getLocalId());
				getManager().addBreakpoint(bp);
				// The node is cached only after the manager has accepted the breakpoint, so a
				// failed add leaves the cache unchanged.
				byNode.put(node, bp);
			} catch (CoreException | RuntimeException e) {
				throw new ExamException("The breakpoint can't be created.", e);
			}
		}

		/**
		 * Removes and deletes <tt>bp</tt>; null is ignored.
		 */
		public void removeExamBreakpoint(final IExamBreakpoint bp) {
			if (bp == null || getManager() == null) {
				return;
			}
			// Removing through the values view drops the first entry that maps to this breakpoint,
			// before the manager deletes it.
			byNode.values().remove(bp);
			try {
				// The true argument also deletes the marker; a failure is only logged, and the
				// cache entry is already gone by then.
				getManager().removeBreakpoint(bp, true);
			} catch (CoreException e) {
				Log.logger(Debug.class).error("Remove breakpoint", e);
			}
		}

		/**
		 * @return the breakpoint manager, or null when the debug platform does not run
		 */
		private static IBreakpointManager getManager() {
			return DebugPlugin.getDefault() == null ? null : DebugPlugin.getDefault().getBreakpointManager();
		}

		/**
		 * @return "diagram id#local id" of the node, or null when it is not in a diagram
		 */
		private static String getKey(final AbstractNodeTO node) {
			if (!(node instanceof ADAbstractNodeTO)) {
				return null;
			}
			final ADAbstractNodeTO n = (ADAbstractNodeTO) node;
			if (n.getDiagram() == null || n.getDiagram().getId() == null || n.getLocalId() == null) {
				return null;
			}
			// For example, diagram id "D7" and local id 3 give the key "D7#3"; a missing diagram,
			// diagram id or local id gives null.
			return n.getDiagram().getId() + "#" + n.getLocalId();
		}
	}
}
