package de.vw.exam.client.common.diagram.figures;

import org.eclipse.emf.ecore.EObject;

/**
 * A figure that shows a model object and has a stable identifier.
 */
public interface PresentationFigure {

	/**
	 * @return a stable identifier of this figure
	 */
	String getFigureId();

	/**
	 * Updates the presentation from the model; called by the edit part on each visual refresh.
	 * 
	 * @param model the model object of the edit part
	 */
	void updatePresentation(EObject model);
}
