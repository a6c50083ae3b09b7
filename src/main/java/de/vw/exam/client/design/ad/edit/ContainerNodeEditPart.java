package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.ContainerNodeFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.CreateNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.client.design.ad.util.AdConstants;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * Container Node edit part type for controller module.
 *
 */
public class ContainerNodeEditPart extends AbstractAdNodeEditPart {
	private ContainerNodeFigure root;

	public ContainerNodeEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	/**
	 * Overrides super. Should return true if symbol can be resized;
	 * independent of any layouting mechanism, like on refresh.
	 * <p>
	 * Returns 'true' for symbols that are not activity diagram nodes.
	 *
	 * @param symbol The symbol whose size may or may not be changed
	 * @return true if symbol's size may be changed, 
	 *         i.e. changes from external client are accepted
	 */
	@Override
	public boolean isResizableSymbol(AbstractNodeTO symbol) {
		// Among activity diagram nodes, only regions, operation calls and test flow nodes may be
		// resized. Any other symbol type is accepted.
		if (symbol instanceof ADAbstractNodeTO) {
			if (symbol instanceof ADAbstractRegionTO)
				return true;
			else if (symbol instanceof ADAbstractOperationCallNodeTO)
				return true;
			else if (symbol instanceof ADTestFlowNodeTO)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * Overrides super.
	 */
	@Override
	protected IFigure createFigure() {
		// The figure is kept in 'root' as well as returned, so it stays reachable from this edit
		// part.
		root = new ContainerNodeFigure(getCastedModel());

		return root;
	}

	@Override
	public ContainerNodeFigure getCastedFigure() {
		return (ContainerNodeFigure) getFigure();
	}

	@Override
	public ADNodeTO getCastedModel() {
		return (ADNodeTO) getModel();
	}

	/**
	 * Overrides super.
	 */
	protected void createEditPolicies() {
		// Handles connections on this node
		installEditPolicy("GraphicalNodeEditPolicy", new ConnectionNodeEditPolicy());//$NON-NLS-1$

		installEditPolicy("LayoutEditPolicy", new CreateNodeEditPolicy(this));//$NON-NLS-1$
		
		installEditPolicy("NodeEditPolicy", new DeleteSymbolEditPolicy());//$NON-NLS-1$
	}

	/**
	 * If fork/join children are given, then move and resize both to lie along
	 * the edges of this node, depending on its orientation.
	 * <p>
	 * i.e. for orientation to south:
	 * <ul>
	 * <li>fork: starts at top-left
	 * <li>join: starts bottom-left
	 * </ul>
	 * 
	 * @param childNodes First element in list is child1; second is child2
	 */
	private void refreshForkJoinNode(List<ADNodeTO> childNodes) {
		// Expects exactly two entries, one fork and one join, in either order; the swap below puts
		// the join into 'join' whichever slot it came in.
		ADNodeTO fork = childNodes.get(0);
		ADNodeTO join = childNodes.get(1);

		if (AdTools.isControlJoin(fork)) {
			ADNodeTO node = fork;
			fork = join;
			join = node;
		}

		ADNodeTO node = getCastedModel();
		OrientationKind kind = node.getOrientation();

		// Both bars are 8 units thick and span the node's full width or height, placed relative to
		// it. For a 100 x 60 node facing south, the fork is at (0, 0) and the join at (0, 52),
		// each 100 x 8.
		int w = node.getWidth();
		int h = node.getHeight();
		switch (kind) {
		case TO_SOUTH:
			// fork rel. position is 0, 0 and size is W x 8
			fork.setX(0);
			fork.setY(0);
			fork.setWidth(w); // as node
			fork.setHeight(AdConstants.FORK_JOIN_HEIGHT);
			// join rel. position is 0, H-8 and size is W x 8
			join.setX(0);
			join.setY(h - AdConstants.FORK_JOIN_HEIGHT);
			join.setWidth(w); // as node
			join.setHeight(AdConstants.FORK_JOIN_HEIGHT);
			break;
		case TO_NORTH:
			// fork rel. position is 0, H-8 and size is W x 8
			fork.setX(0);
			fork.setY(h - AdConstants.FORK_JOIN_HEIGHT);
			fork.setWidth(w); // as node
			fork.setHeight(AdConstants.FORK_JOIN_HEIGHT);
			// join rel. position is 0, 0 and size is W x 8
			join.setX(0);
			join.setY(0);
			join.setWidth(w); // as node
			join.setHeight(AdConstants.FORK_JOIN_HEIGHT);
			break;
		case TO_EAST:
			fork.setY(0);
			fork.setX(0);
			fork.setWidth(AdConstants.FORK_JOIN_HEIGHT);
			fork.setHeight(h);
			join.setY(0);
			join.setX(w - AdConstants.FORK_JOIN_HEIGHT);
			join.setWidth(AdConstants.FORK_JOIN_HEIGHT);
			join.setHeight(h);
			break;
		case TO_WEST:
			fork.setY(0);
			fork.setX(w - AdConstants.FORK_JOIN_HEIGHT);
			fork.setWidth(AdConstants.FORK_JOIN_HEIGHT);
			fork.setHeight(h);
			join.setY(0);
			join.setX(0);
			join.setWidth(AdConstants.FORK_JOIN_HEIGHT);
			join.setHeight(h);
			break;
		// Any other orientation leaves both children's bounds as they are.
		default:
			break;
		}
	}

	/**
	 * Overrides super.
	 */
	@Override
	public void refreshVisuals() {
		super.refreshVisuals();

		ADNodeTO node = getCastedModel();
		List<ADNodeTO> childNodes = new ArrayList<ADNodeTO>();
		ADNodeTO fork = AdTools.getMyChildControlFork(node);
		if (fork != null)
			childNodes.add(fork);
		ADNodeTO join = AdTools.getMyChildControlJoin(node);
		if (join != null)
			childNodes.add(join);
		// Layout is only applied when both a fork and a join child exist; with one or neither, the
		// children keep their own bounds.
		if (childNodes.size() == 2)
			refreshForkJoinNode(childNodes);
	}

	/**
	 * Direct edit of this container is performed on direct edit and open
	 * (double-click) requests.
	 * <p>
	 * Overrides super.
	 */
	@Override
	public void performRequest(Request req) {
		Object type = req.getType();
		// Requests other than direct edit and open are ignored and not passed to super.
		if (RequestConstants.REQ_DIRECT_EDIT.equals(type) 
				|| RequestConstants.REQ_OPEN.equals(type)) {
			performDirectEdit(req);
		}
	}

	/**
	 * Overrides super.
	 */
	protected List<ADNodeTO> getModelChildren() {
		return AdTools.getMyChildNodeList(getCastedModel());
	}

	/**
	 * Overrides super.
	 */
	@Override
	protected void doHandleNotification(int evType, Object notifier, Notification notification) {
		super.doHandleNotification(evType, notifier, notification);

		if (notifier instanceof ADNodeTO) {
			ADNodeTO node = (ADNodeTO) notifier;
			int featureId = notification.getFeatureID(ADNodeTO.class);
			// A notification with no ADNodeTO feature returns here, before the region check below.
			if (featureId == -1)
				return;
			// Other event types change nothing here, but the region check below still runs.
			switch (notification.getEventType()) {
			case Notification.SET:
			case Notification.UNSET:
			case Notification.ADD:
			case Notification.ADD_MANY:
			case Notification.REMOVE:
			case Notification.REMOVE_MANY:
				// feature ids of ADNodeTO
				switch (featureId) {
				case 1:
				case 2:
				case 3:
				case 4:
					refreshVisuals();
					refreshChildren();
					break;

				case 5:
					refreshTargetConnections();
					break;

				case 8:
					refreshSourceConnections();
					break;

				default:
					refreshVisuals();
					break;
				}
				break;

			default:
				break;
			}

			// Runs after the generic handling, so a node can be refreshed twice for one
			// notification.
			if (checkRefreshRegionVisualsAndChildren(notification, node)) {
				refreshVisuals();
				refreshChildren();
			}
		}
	}

	protected boolean checkRefreshRegionVisualsAndChildren(Notification notification, ADNodeTO node) {
		// check also where in region the child is attached, then refresh all 
		if (node instanceof ADAbstractRegionTO) {
			// A -1 here returns false at once, so the subtype checks below are never reached.
			int featureId = notification.getFeatureID(ADAbstractRegionTO.class);
			if (featureId == -1)
				return false;
			switch (featureId) {
			// if current element is region, then test if childs inside are modified:
			case 9:
			case 10:
				return true;

			default:
				break;
			}
		}
		if (node instanceof ADSubActivityRegionTO) {
			int featureId = notification.getFeatureID(ADSubActivityRegionTO.class);
			if (featureId == -1)
				return false;
			switch (featureId) {
			// if current element is region, then test if childs inside are modified:
			case 11:
				return true;

			default:
				break;
			}
		}
		if (node instanceof ADSynchronizedRegionTO) {
			int featureId = notification.getFeatureID(ADSynchronizedRegionTO.class);
			if (featureId == -1)
				return false;
			switch (featureId) {
			// if current element is region, then test if childs inside are modified:
			case 11:
				// Unlike the other region types, this one refreshes directly and also returns
				// true, so the caller refreshes a second time.
				refreshVisuals();
				refreshChildren();
				return true;

			default:
				break;
			}
		}
		if (node instanceof ADJoinForkRegionTO) {
			int featureId = notification.getFeatureID(ADJoinForkRegionTO.class);
			if (featureId == -1)
				return false;
			switch (featureId) {
			// if current element is region, then test if childs inside are modified:
			case 11:
				return true;

			default:
				break;
			}
		}
		return false;
	}
}
