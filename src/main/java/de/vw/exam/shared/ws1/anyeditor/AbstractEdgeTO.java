/*
 * Any diagram edge, seen only through its two end nodes and read-only here.
 */
package de.vw.exam.shared.ws1.anyeditor;

/**
 * An edge (link) of a node diagram.
 */
public interface AbstractEdgeTO extends IDiagramItemTO {

	AbstractNodeTO getFromNode();
	AbstractNodeTO getToNode();
}
