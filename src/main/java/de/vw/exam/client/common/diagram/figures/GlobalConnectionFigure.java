/*
 * A plain polyline connection that keeps a reference to its edge edit part and does no
 * model-driven drawing.
 */
package de.vw.exam.client.common.diagram.figures;

import de.vw.exam.client.common.diagram.edit.AbstractEdgeEditPart;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.emf.ecore.EObject;

/**
 * Base figure of the diagram's connections.
 */
public class GlobalConnectionFigure extends PolylineConnection implements PresentationFigure {

	/** The edit part this figure belongs to. */
	protected AbstractEdgeEditPart owner;

	/**
	 * @param owner the edit part this figure belongs to
	 */
	public GlobalConnectionFigure(AbstractEdgeEditPart owner) {
		this.owner = owner;
	}

	public String getFigureId() {
		// The id follows the runtime class, so each subclass gets its own id without overriding.
		return getClass().getSimpleName();
	}

	public void updatePresentation(EObject model) {
		// nothing to show beyond the line
	}
}
