/*
 * Stores a node breakpoint's state in a marker of its own type on the workspace root. The marker
 * holds the model id, the enabled flag, the node key, the label and the condition. The factory
 * matches breakpoints to nodes by the node key. The condition is read with "" as the default and
 * written with null turned into "", so no condition always reads as the empty string.
 */
package de.vw.exam.client.common.core.debug;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.model.Breakpoint;

/**
 * Breakpoint on a diagram node, kept in a marker on the workspace root. The marker holds the key
 * of the node (diagram id and local id of the node) and the condition.
 */
public class ExamBreakpoint extends Breakpoint implements IExamBreakpoint {

	/** The debug model of node breakpoints. */
	public static final String MODEL_ID = "de.vw.exam.client.design.ad";

	/** The marker type (declared in plugin.xml). */
	public static final String MARKER_TYPE = "de.vw.exam.client.design.ad.examBreakpointMarker";

	/** Marker attribute: the key of the node. */
	public static final String NODE_KEY = "de.vw.exam.client.common.core.debug.nodeKey";

	/** Marker attribute: the condition. */
	public static final String CONDITION = "de.vw.exam.client.common.core.debug.condition";

	/**
	 * Used by the breakpoint manager to restore breakpoints from their markers.
	 */
	public ExamBreakpoint() {
	}

	/**
	 * Creates an enabled breakpoint on the node <tt>nodeKey</tt>; <tt>label</tt> is shown in the
	 * Breakpoints view.
	 */
	public ExamBreakpoint(final String nodeKey, final String label) throws CoreException {
		// The marker sits on the workspace root because diagram nodes have no workspace resource
		// of their own.
		final IResource root = ResourcesPlugin.getWorkspace().getRoot();
		// Creation runs as one workspace operation under the marker rule, so the marker and its
		// attributes are set together.
		run(getMarkerRule(root), new IWorkspaceRunnable() {
			@Override
			public void run(final IProgressMonitor monitor) throws CoreException {
				final IMarker marker = root.createMarker(MARKER_TYPE);
				// The marker is attached before the attributes are written, so the breakpoint's
				// other accessors already find it.
				setMarker(marker);
				// The model id stored in the ID attribute matches MODEL_ID, which is how the
				// manager's lookup by model finds these breakpoints.
				marker.setAttribute(ID, getModelIdentifier());
				marker.setAttribute(ENABLED, true);
				marker.setAttribute(NODE_KEY, nodeKey);
				marker.setAttribute(IMarker.MESSAGE, label);
			}
		});
	}

	@Override
	public String getModelIdentifier() {
		return MODEL_ID;
	}

	/**
	 * @return the key of the node, or null
	 */
	public String getNodeKey() {
		final IMarker m = getMarker();
		// Null when the breakpoint has no marker yet or the marker lacks the key attribute; such
		// breakpoints never match a node.
		return m == null ? null : m.getAttribute(NODE_KEY, null);
	}

	@Override
	public String getCondition() {
		final IMarker m = getMarker();
		// Without a marker or attribute the condition reads as "", the same as a removed
		// condition.
		return m == null ? "" : m.getAttribute(CONDITION, "");
	}

	@Override
	public void setCondition(final String condition) throws CoreException {
		// Writing goes through the marker, so the condition is persisted with the breakpoint; null
		// is stored as "".
		setAttribute(CONDITION, condition == null ? "" : condition);
	}
}
