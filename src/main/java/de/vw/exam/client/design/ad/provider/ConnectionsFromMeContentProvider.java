/*
 * Supplies a viewer with a node's outgoing edges, or with the elements of a given list, as a flat
 * sequence; any other input shows nothing. It holds no state, so dispose and input changes need no
 * work.
 */
package de.vw.exam.client.design.ad.provider;

import de.vw.exam.shared.common.constants.Empty;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat list of a node's outgoing edges, in their order. The input is the node or a list of its
 * edges; the order is kept, since it is what the edge-order dialog shows and changes.
 */
public class ConnectionsFromMeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ADNodeTO) {
			// toArray gives a new array in list order, so the viewer shows the order the node
			// holds.
			return ((ADNodeTO) inputElement).getOutEdges().toArray();
		}
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return Empty.NO_OBJECT;
	}

	/**
	 * The tree is flat: no element has children or a parent.
	 */
	public Object[] getChildren(Object parentElement) {
		return Empty.NO_OBJECT;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
