/*
 * Root edit part of an activity diagram. Its children are the start node, passage nodes and end
 * nodes of the root sub-activity region, followed by the diagram's comments. It also decides which
 * symbols may be resized and installs the node-creation policy. Model notifications on the diagram
 * either refresh this part and rebuild its children, or only refresh the existing children.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.RootEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.policies.CreateNodeEditPolicy;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.EditPart;

/**
 * Manages the activity diagram visual part.
 */
public class ActivityDiagramRootEditPart extends RootEditPart {

	/**
	 * Constructs new instance of this class.
	 *
	 * @param dgmEditor
	 *            the current diagram editor
	 */
	public ActivityDiagramRootEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}
	
	@Override
	public boolean isResizableSymbol(AbstractNodeTO symbol) {
		// Among AD nodes only operation calls and regions are resizable, while symbols that are
		// not AD nodes are always resizable.
		if (symbol instanceof ADNodeTO) {
			final ADNodeTO node = (ADNodeTO) symbol;
			// AD node with it's own symbol
			if (node instanceof ADAbstractOperationCallNodeTO) {
				return true;
			} else if (node instanceof ADAbstractRegionTO) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public ADActivityDiagramCTO getCastedModel() {
		return (ADActivityDiagramCTO) getModel();
	}

	protected void createEditPolicies() {
		// The creation policy is registered under the role key "LayoutEditPolicy".
		installEditPolicy("LayoutEditPolicy", new CreateNodeEditPolicy(this));
	}

	protected List<AbstractNodeTO> getModelChildren() {
		final List<AbstractNodeTO> result = new ArrayList<AbstractNodeTO>();
		final ADSubActivityRegionTO rootNode = ((ADActivityDiagramCTO) getModel()).getRoot();
		// A diagram without a root region shows no children at all.
		if (rootNode == null) {
			return result; // no diagram
		}
		// The start node is listed first and skipped when absent. Passage nodes, end nodes and
		// comments follow in that order.
		final ADStartNodeTO startNode = rootNode.getStartNode();
		if (startNode != null) {
			result.add(startNode);
		}
		result.addAll(rootNode.getPassageNodes());
		result.addAll(rootNode.getEndNodes());
		result.addAll(((ADActivityDiagramCTO) getModel()).getComments());
		return result;
	}

	@Override
	protected void doHandleNotification(int evType, Object notifier, Notification notification) {
		// The base handling runs first, and this part then adds its own reactions.
		super.doHandleNotification(evType, notifier, notification);
		if (notifier instanceof ADActivityDiagramCTO) {
			final int featureId = notification.getFeatureID(ADActivityDiagramCTO.class);
			// -1 means the changed feature is not one of ADActivityDiagramCTO's, so nothing more
			// is done.
			if (featureId == -1) {
				return;
			}
			// Only these structural change events are acted on, and any other event type is
			// ignored.
			switch (evType) {
			case Notification.SET:
			case Notification.UNSET:
			case Notification.ADD:
			case Notification.REMOVE:
			case Notification.ADD_MANY:
			case Notification.REMOVE_MANY:
			case Notification.MOVE:
				switch (featureId) {
				// Features 13 and 18 rebuild this part's visuals and child list.
				case 13:
				case 18:
					refreshVisuals();
					refreshChildren();
					break;
				// Features 14 to 16 only refresh the existing children and add or remove none.
				case 14:
				case 15:
				case 16:
					for (Object o : getChildren()) {
						final EditPart ep = (EditPart) o;
						ep.refresh();
					}
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
