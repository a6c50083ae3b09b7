package de.vw.exam.shared.ws1.anyeditor;

import org.eclipse.emf.ecore.EObject;

/**
 * Root of the items of a node diagram: nodes and edges.
 */
public interface IDiagramItemTO extends EObject {

	/** The diagram holding this item, or null when detached. */
	AbstractNodeDiagramTO getDiagram();
}
