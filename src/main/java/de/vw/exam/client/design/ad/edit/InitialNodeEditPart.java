/*
 * Controller for an initial node. The ADAbstractStartNodeTO model is drawn as an InitialNodeFigure
 * whose connections attach to its elliptical outline, and direct-edit and open requests start
 * performDirectEdit. Notifications reach the superclass first. Refreshes here follow only for an
 * ADStartNodeTO notifier with a feature ID known to that class: feature 5 refreshes incoming
 * connections, feature 8 outgoing ones, and all other features the visuals. getEditPartId reports
 * the runtime class name.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.InitialNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.shared.ws1.ad.ADAbstractStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class InitialNodeEditPart extends AbstractAdNodeEditPart {

  public InitialNodeEditPart(ActivityDiagramEditor dgmEditor) {
    super(dgmEditor);
  }

  @Override
  protected IFigure createFigure() {
    return new InitialNodeFigure(getCastedModel());
  }

  @Override
  protected void addChildVisual(EditPart childEditPart, int index) {
    super.addChildVisual(childEditPart, index);
  }

  @Override
  public ADAbstractStartNodeTO getCastedModel() {
    // The cast accepts any ADAbstractStartNodeTO, the broader type, even though notifications
    // below are handled only for ADStartNodeTO.
    return (ADAbstractStartNodeTO) getModel();
  }

  @Override
  protected void createEditPolicies() {
    installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ConnectionNodeEditPolicy());
    installEditPolicy(EditPolicy.NODE_ROLE, new DeleteSymbolEditPolicy());
  }

  @Override
  public void performRequest(Request req) {
    if (RequestConstants.REQ_DIRECT_EDIT.equals(req.getType()) || RequestConstants.REQ_OPEN.equals(req.getType())) {
      performDirectEdit(req);
    }
  }

  @Override
  public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
    // A new EllipseAnchor per call places the connection end on the round outline, facing the
    // other end; the three anchor methods below follow the same rule for existing connections and
    // creation requests.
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

    // Only the concrete ADStartNodeTO type is tested, so notifications from other
    // ADAbstractStartNodeTO models stop after the superclass handling.
    if (notifier instanceof ADStartNodeTO) {

      int featureId = notification.getFeatureID(ADStartNodeTO.class);
      // -1 means the feature is not one of ADStartNodeTO's, so no refresh follows.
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

        // Re-syncing only the affected connection list leaves the edit parts on the other side
        // untouched.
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

      // Other event types cause no refresh.
      default:
        return;
      }
    }
  }

  /**
   * Return the class name of this editpart as its id.
   * 
   * @return The id for this editpart.
   */
  public String getEditPartId() {

    // getClass is resolved at run time, so a subclass reports its own class name; each call also
    // prints that name to standard output.
    String editPartId = this.getClass().getName();
    System.out.println(this.getClass().getName());
    return editPartId;
  }

}
