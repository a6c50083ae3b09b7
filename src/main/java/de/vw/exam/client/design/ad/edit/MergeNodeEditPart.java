/*
 * Controller for a merge node. The ADNodeTO model is shown as a MergeNodeFigure whose foreground
 * is cleared on each refresh, and its connections attach to an elliptical outline. Direct-edit and
 * open requests start performDirectEdit. Notifications go to the superclass first. Then, for an
 * ADMergeNodeTO notifier with a feature ID known to that class, feature 5 refreshes incoming
 * connections, feature 8 outgoing ones, and any other feature the visuals.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.MergeNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class MergeNodeEditPart extends AbstractAdNodeEditPart {

	public MergeNodeEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	@Override
	protected IFigure createFigure() {
		return new MergeNodeFigure(getCastedModel());
	}

	@Override
	public ADNodeTO getCastedModel() {
		return (ADNodeTO) getModel();
	}

	@Override
	public Figure getCastedFigure() {
		// The cast holds because createFigure above builds a MergeNodeFigure; the result is
		// returned through the plain Figure type.
		return (MergeNodeFigure) getFigure();
	}

	@Override
	public void performRequest(Request req) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType())
				|| RequestConstants.REQ_OPEN.equals(req.getType())) {
			performDirectEdit(req);
		}
	}

	@Override
	public void refreshVisuals() {

		// The superclass runs first so the null foreground set afterwards wins; with no colour of
		// its own, the figure takes its parent's foreground.
		super.refreshVisuals();

		// merge node layout
		getCastedFigure().setForegroundColor(null);
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(
			ConnectionEditPart connection) {
		// Each call creates an EllipseAnchor, so connection ends meet the round outline instead of
		// the bounding box; the other three anchor methods do the same.
		return new EllipseAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(
			ConnectionEditPart connection) {
		return new EllipseAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return new EllipseAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return new EllipseAnchor(getFigure());
	}

	@Override
	protected void createEditPolicies() {

		installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new ConnectionNodeEditPolicy());
	}

	@Override
	protected void doHandleNotification(int evType, Object notifier,
			Notification notification) {

		super.doHandleNotification(evType, notifier, notification);

		// The notifier is tested against ADMergeNodeTO, not the ADNodeTO that getCastedModel
		// returns, so other node types stop after the superclass handling.
		if (notifier instanceof ADMergeNodeTO) {

			int featureId = notification.getFeatureID(ADMergeNodeTO.class);
			// -1 means the feature is not known for ADMergeNodeTO, so nothing is refreshed.
			if (featureId == -1) {
				return;
			}

			int eventType = notification.getEventType();
			switch (eventType) {
			case Notification.ADD:
			case Notification.ADD_MANY:
			case Notification.REMOVE:
			case Notification.REMOVE_MANY:
			case Notification.SET:
			case Notification.UNSET:

				switch (featureId) {
				case 5: // ends in me
					refreshTargetConnections();
					break;

				case 8: // comes out from me
					refreshSourceConnections();
					break;

				default:
					refreshVisuals();
					break;
				}
				break;

			// Other event types are ignored.
			default:
				return;
			}
		}
	}
}
