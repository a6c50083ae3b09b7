/*
 * Shared base of activity diagram nodes. It stores a local id, position and size as named
 * features, exposes the incoming edge list, and finds the owning diagram by climbing the EMF
 * containment chain.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;

/**
 * Base of the activity diagram nodes.
 */
public abstract class ADAbstractNodeTOImpl extends TOImpl implements ADAbstractNodeTO {

	public String getLocalId() {
		return read("localId");
	}

	public void setLocalId(String value) {
		write("localId", value);
	}

	public int getX() {
		return read("x");
	}

	public void setX(int value) {
		write("x", value);
	}

	public int getY() {
		return read("y");
	}

	public void setY(int value) {
		write("y", value);
	}

	public int getWidth() {
		return read("width");
	}

	public void setWidth(int value) {
		write("width", value);
	}

	public int getHeight() {
		return read("height");
	}

	public void setHeight(int value) {
		write("height", value);
	}

	/**
	 * No setter; incoming edges are changed through the returned list.
	 */
	public EList<ADAbstractEdgeTO> getInEdges() {
		return read("inEdges");
	}

	/** The first diagram among the containers, or null when detached. */
	public ADActivityDiagramCTO getDiagram() {
		EObject container = eContainer();
		// Climbs past regions and any other containers until it meets an ADActivityDiagramCTO, so
		// a node nested several regions deep still finds its diagram.
		while (container != null && !(container instanceof ADActivityDiagramCTO)) {
			container = container.eContainer();
		}
		// Is null when the loop ran past the top of the tree, meaning the node lies in no diagram;
		// casting null succeeds.
		return (ADActivityDiagramCTO) container;
	}
}
