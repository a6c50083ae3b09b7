/*
 * Gives a diagram node an integer position and two edge lists, outgoing and incoming, whose
 * element type is an AbstractEdgeTO subtype chosen at the call site.
 */
package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.common.util.EList;

/**
 * A node (symbol) of a node diagram.
 */
public interface AbstractNodeTO extends IDiagramItemTO {

	int getX();
	void setX(int value);
	int getY();
	void setY(int value);

	/** The edges starting at this node. */
	<T extends AbstractEdgeTO> EList<T> getOutEdges();

	/** The edges ending at this node. */
	<T extends AbstractEdgeTO> EList<T> getInEdges();
}
