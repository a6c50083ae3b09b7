/*
 * Controller for fork and join bars. The ADNodeTO model is drawn as a ForkJoinNodeFigure painted
 * black; the bar accepts connection creation and direct edit but cannot be selected. Notifications
 * pass to the superclass first. This class acts further only when AdTools reports the node as a
 * control join or fork and the feature ID is known for ADNodeTO: feature 5 refreshes target
 * connections, feature 8 source connections, and any other feature the visuals.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.ForkJoinNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class ForkJoinNodeEditPart extends AbstractAdNodeEditPart {

	public ForkJoinNodeEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	@Override
	protected IFigure createFigure() {
		return new ForkJoinNodeFigure(getCastedModel());
	}

	@Override
	public ADNodeTO getCastedModel() {
		return (ADNodeTO) getModel();
	}

	@Override
	public void performRequest(Request req) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType())
				|| RequestConstants.REQ_OPEN.equals(req.getType())) {
			performDirectEdit(req);
		}
	}

	@Override
	protected void createEditPolicies() {
		// Only the graphical node role is installed, so unlike the other node parts no delete
		// policy is attached to this part.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new ConnectionNodeEditPolicy());
	}

	@Override
	public boolean isSelectable() {
		// Returning false means the viewer never selects the bar, so clicks give it no selection
		// handles.
		return false;
	}

	@Override
	protected void refreshVisuals() {

		super.refreshVisuals();

		// fork/join bars are always drawn black
		getCastedFigure().setBackgroundColor(ColorConstants.black);
		// The black background is set right after the superclass refresh on every refresh, so any
		// colour applied there is replaced before refreshBackGroundColorProperties runs.
		refreshBackGroundColorProperties();
	}

	@Override
	protected void doHandleNotification(int evType, Object notifier,
			Notification notification) {

		super.doHandleNotification(evType, notifier, notification);

		if (notifier instanceof ADNodeTO) {

			ADNodeTO node = (ADNodeTO) notifier;

			// An ADNodeTO that is neither a join nor a fork stops here, after only the superclass
			// handling.
			if (!AdTools.isControlJoin(node) && !AdTools.isControlFork(node)) {
				return;
			}

			int featureId = notification.getFeatureID(ADNodeTO.class);
			// -1 means the feature is not known for ADNodeTO, so nothing is refreshed.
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
