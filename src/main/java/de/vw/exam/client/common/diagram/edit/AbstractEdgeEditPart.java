/*
 * Serves as the base for link edit parts. On activate it puts an EMF adapter on its AbstractEdgeTO
 * and forwards notifications to doHandleNotification, and on deactivate it takes the adapter off
 * again. refreshVisuals turns the model's optional "waypoints" string into absolute bend points
 * for the connection router and hands the model to a PresentationFigure. Every link gets end-point
 * handles, but it gets a node edit policy only if the subclass supplies one, which is what lets
 * other links attach to this link.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.draw2d.WaypointsPersister;
import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * Base of the diagram's link edit parts (GEF connections). Listens to its EMF model while active
 * and routes the line through the model's waypoints, if it has any.
 */
public abstract class AbstractEdgeEditPart extends AbstractConnectionEditPart {

	/** The editor showing this part. */
	protected DiagramEditor<?> dgmEditor;

	/**
	 * Same single-adapter pattern as the node parts: one instance whose target tells deactivate
	 * where to detach.
	 */
	private final EMFAdapter modelAdapter = new EMFAdapter() {
		protected void handleNotification(int evType, Object notifier, Notification msg) {
			doHandleNotification(evType, notifier, msg);
		}
	};

	/**
	 * @param dgmEditor the editor showing this part
	 */
	public AbstractEdgeEditPart(DiagramEditor<?> dgmEditor) {
		this.dgmEditor = dgmEditor;
	}

	/**
	 * @return the editor showing this part
	 */
	public DiagramEditor<?> getDgmEditor() {
		return dgmEditor;
	}

	/**
	 * @return the model
	 */
	public AbstractEdgeTO getCastedModel() {
		return (AbstractEdgeTO) getModel();
	}

	/**
	 * @return the figure
	 */
	public IFigure getCastedFigure() {
		return getFigure();
	}

	/**
	 * @return the policy for links that end on this link; may be null
	 */
	protected abstract NodeEditPolicy getNodeEditPolicy();

	/**
	 * Installs the end point handles (selection, reconnect) and the node edit policy.
	 */
	protected void createEditPolicies() {
		// The GEF endpoint policy shows the selection handles at both ends and lets the user drag
		// an end to reconnect it.
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		final NodeEditPolicy policy = getNodeEditPolicy();
		// A null policy, as NoteLinkEditPart returns, leaves the graphical node role empty, so
		// nothing can connect to this link.
		if (policy != null) {
			installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, policy);
		}
	}

	public void activate() {
		super.activate();
		// Unlike the node base there is no instanceof check: getCastedModel casts to
		// AbstractEdgeTO, so a model that is not an edge fails here.
		getCastedModel().eAdapters().add(modelAdapter);
	}

	public void deactivate() {
		// getTarget is null if the adapter was never added or has already been taken off.
		if (modelAdapter.getTarget() != null) {
			modelAdapter.getTarget().eAdapters().remove(modelAdapter);
		}
		super.deactivate();
	}

	/**
	 * Called for every notification of the model. Does nothing by default.
	 * 
	 * @param evType the event type, equal to notification.getEventType()
	 * @param notifier the notifying object
	 * @param notification the notification
	 */
	protected void doHandleNotification(int evType, Object notifier, Notification notification) {
		// nothing by default
	}

	/**
	 * Direct-edit and open requests go to performDirectEdit.
	 */
	public void performRequest(Request req) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
			performDirectEdit(req);
		}
	}

	/**
	 * Opens the link's editor. Links without one do nothing.
	 * 
	 * @param req the request
	 */
	protected void performDirectEdit(Request req) {
		// nothing to edit by default
	}

	/**
	 * Routes the line through the model's "waypoints" (if the model has that feature) and lets a
	 * PresentationFigure update itself.
	 */
	protected void refreshVisuals() {
		// Looked up by name, so an edge type without a waypoints feature keeps whatever routing
		// constraint it already has.
		final EStructuralFeature f = getCastedModel().eClass().getEStructuralFeature("waypoints");
		if (f != null) {
			final List<AbsoluteBendpoint> bendpoints = new ArrayList<AbsoluteBendpoint>();
			// Example: "50,10;50,80" yields two AbsoluteBendpoints; null or an empty string yields
			// an empty list, which resets the constraint to no bend points.
			for (Point p : WaypointsPersister.fromString((String) getCastedModel().eGet(f))) {
				bendpoints.add(new AbsoluteBendpoint(p));
			}
			getConnectionFigure().setRoutingConstraint(bendpoints);
		}
		if (getFigure() instanceof PresentationFigure) {
			((PresentationFigure) getFigure()).updatePresentation(getCastedModel());
		}
	}
}
