/*
 * Controller for an activity final node. It draws the ADEndNodeTO model as a FinalNodeFigure,
 * attaches connections to an elliptical outline, and sends direct-edit and open requests to
 * performDirectEdit. Notifications pass through the superclass first. Then, for an ADEndNodeTO
 * notifier with a feature ID known to that class, feature 5 refreshes incoming connections,
 * feature 8 refreshes outgoing ones, and any other feature refreshes the visuals.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.FinalNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class FinalNodeEditPart extends AbstractAdNodeEditPart {

  public FinalNodeEditPart(ActivityDiagramEditor dgmEditor) {
    super(dgmEditor);
  }

  @Override
  protected IFigure createFigure() {
    return new FinalNodeFigure(getCastedModel());
  }

  @Override
  public ADEndNodeTO getCastedModel() {
    // The cast throws ClassCastException for any model that is not an ADEndNodeTO, so this part
    // works only with that model type.
    return (ADEndNodeTO) getModel();
  }

  @Override
  public void performRequest(Request req) {
    if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
      performDirectEdit(req);
    }
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEditPolicy());
    installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
  }

  @Override
  public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
    // Each call builds a new EllipseAnchor, so a connection end meets the round outline at the
    // point facing the other end rather than a bounding-box corner; the three anchor methods below
    // do the same for existing connections and for connection-creation requests.
    return new EllipseAnchor(getFigure());
  }

  @Override
  public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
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
  protected void doHandleNotification(int evType, Object notifier, Notification notification) {

    super.doHandleNotification(evType, notifier, notification);

    if (notifier instanceof ADEndNodeTO) {

      int featureId = notification.getFeatureID(ADEndNodeTO.class);
      // -1 means the feature does not belong to ADEndNodeTO, so no refresh follows.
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

        // Only the connection list on the changed side is re-synced, so the edit parts on the
        // other side stay in place.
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

      // Event types other than add, remove, set and unset cause no refresh.
      default:
        return;
      }
    }
  }
}
