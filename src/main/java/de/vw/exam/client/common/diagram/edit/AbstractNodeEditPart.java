/*
 * Serves as the base for symbol edit parts whose model is an AbstractNodeTO. GEF asks it for
 * connections and anchors: out edges become source connections, in edges become target
 * connections, and every anchor is a chopbox on the part's figure, so links end at its border
 * whatever the request. refreshVisuals places the figure by setting the model's bounds as the
 * parent's layout constraint.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

/**
 * Base of the symbol (node) edit parts: bounds and connections come from the AbstractNodeTO
 * model (source = out edges, target = in edges).
 */
public abstract class AbstractNodeEditPart extends AbstractBaseEditPart implements NodeEditPart {

	/**
	 * @param dgmEditor the editor showing this part
	 */
	public AbstractNodeEditPart(DiagramEditor<?> dgmEditor) {
		super(dgmEditor);
	}

	public AbstractNodeTO getCastedModel() {
		return (AbstractNodeTO) getModel();
	}

	/**
	 * @return the policy for creating and reconnecting links at this symbol; may be null
	 */
	protected abstract NodeEditPolicy getNodeEditPolicy();

	protected void createEditPolicies() {
		// A subclass that returns null leaves the node role empty, so no link can be created at
		// the symbol or reconnected to it.
		final NodeEditPolicy policy = getNodeEditPolicy();
		if (policy != null) {
			installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, policy);
		}
	}

	/**
	 * Sets the symbol's bounds (relative to its parent; -1 = preferred size) as layout
	 * constraint and lets a PresentationFigure update itself.
	 */
	protected void refreshVisuals() {
		// The constraint goes to the parent because in GEF the parent's figure lays out its
		// children.
		if (getParent() instanceof GraphicalEditPart) {
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(),
					DiagramTools.getBounds(getCastedModel()));
		}
		if (getFigure() instanceof PresentationFigure) {
			((PresentationFigure) getFigure()).updatePresentation(getCastedModel());
		}
	}

	protected List getModelSourceConnections() {
		// The model's list is copied, so whatever GEF does with the returned list leaves the
		// model's edges untouched.
		return new ArrayList<Object>(getCastedModel().getOutEdges());
	}

	protected List getModelTargetConnections() {
		return new ArrayList<Object>(getCastedModel().getInEdges());
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		// Builds a new anchor on every call; all four variants give the same chopbox on this
		// figure.
		return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new ChopboxAnchor(getFigure());
	}
}
