/*
 * Controller for a decision node in the activity diagram. It draws the ADNodeTO model as a
 * DecisionNodeFigure, installs delete and connection-creation policies, and sends direct-edit and
 * open requests to performDirectEdit. Model notifications go to the superclass first. This class
 * then handles only those from an ADDecisionNodeTO whose feature ID is known for that class:
 * feature 5 refreshes connection lists, feature 8 refreshes outgoing connections and their edges,
 * and any other feature refreshes the visuals.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.DecisionNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class DecisionNodeEditPart extends AbstractAdNodeEditPart {

  public DecisionNodeEditPart(ActivityDiagramEditor dgmEditor) {
    super(dgmEditor);
  }

  @Override
  protected IFigure createFigure() {
    return new DecisionNodeFigure(getCastedModel());
  }

  @Override
  public ADNodeTO getCastedModel() {
    return (ADNodeTO) getModel();
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEditPolicy());
  }

  @Override
  public void performRequest(Request req) {
    // A direct-edit request and an open request both start the same in-place edit; any other
    // request type is ignored here.
    if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
      performDirectEdit(req);
    }
  }

  @Override
  protected void refreshVisuals() {

    super.refreshVisuals();

    // This runs after the superclass refresh, so the null foreground replaces whatever colour was
    // applied there; a Draw2d figure with no foreground of its own takes its parent's.
    getCastedFigure().setForegroundColor(null);
  }

  @Override
  protected void doHandleNotification(int evType, Object notifier, Notification notification) {

    super.doHandleNotification(evType, notifier, notification);

    if (notifier instanceof ADDecisionNodeTO) {

      int featureId = notification.getFeatureID(ADDecisionNodeTO.class);
      // A feature ID of -1 means the changed feature is not one of ADDecisionNodeTO's, so nothing
      // is refreshed.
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
        // Feature 5 re-syncs both the source and the target connection lists here, where the other
        // node edit parts re-sync only the target side for it.
        case 5:
          refreshSourceConnections();
          refreshTargetConnections();
          break;

        case 8:
          refreshSourceConnections();
          // After the source list is re-synced, each outgoing edge is refreshed as well, so the
          // edges redraw and not just the list membership.
          for (Object conncetion : getSourceConnections()) {
            @SuppressWarnings("unchecked")
            ConnectionEditPart edge = (ConnectionEditPart) conncetion;
            edge.refresh();
          }
          break;

        default:
          refreshVisuals();
          break;
        }
        break;

      // Other event types, such as move notifications, cause no refresh.
      default:
        return;
      }
    }
  }
}
