/*
 * Edit part that shows an activity-diagram node as a synchronized region: a name header on top and
 * a container for child nodes below it. GEF calls createFigure, which builds the figure and keeps
 * it in root. refreshVisuals then lays out the header and the container from the model's size.
 * Child figures go into the container through getContentPane. Model notifications are routed to
 * visual, child or connection refreshes, and a request opens an in-place editor whose value
 * becomes a rename command.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.design.ad.commands.RenameSynchronizedBlockCommand;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.SynchronizedRegionFigure;
import de.vw.exam.client.design.ad.policies.ConnectionNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.CreateNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteSymbolEditPolicy;
import de.vw.exam.client.design.ad.util.AdConstants;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Edit part of a synchronized region, consisting of a header with the name label and a container for the child
 * nodes.
 */
public class SynchronizedRegionEditPart extends AbstractAdNodeEditPart {

	private SynchronizedRegionFigure root;
	/**
	 * Both rectangles are reused and overwritten on each refreshVisuals call rather than allocated
	 * per refresh.
	 */
	private final Rectangle boundsHeader = new Rectangle();
	private final Rectangle boundsContainer = new Rectangle();

	public SynchronizedRegionEditPart(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	@Override
	public boolean isResizableSymbol(final AbstractNodeTO symbol) {

		// Any symbol that is not an ADNodeTO counts as resizable. Among ADNodeTO types, only
		// action, test flow and region nodes are resizable, and all others return false.
		if (symbol instanceof ADNodeTO) {
			ADNodeTO node = (ADNodeTO) symbol;
			if (node instanceof ADActionNodeTO) {
				return true;
			}
			if (node instanceof ADTestFlowNodeTO) {
				return true;
			}
			if (node instanceof ADAbstractRegionTO) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	protected SynchronizedRegionFigure createFigure() {
		root = new SynchronizedRegionFigure(getCastedModel(), this);
		return root;
	}

	@Override
	public SynchronizedRegionFigure getCastedFigure() {
		return (SynchronizedRegionFigure) getFigure();
	}

	@Override
	protected void createEditPolicies() {
		// editPolicies
		installEditPolicy(org.eclipse.gef.EditPolicy.GRAPHICAL_NODE_ROLE,
				new ConnectionNodeEditPolicy());
		installEditPolicy(org.eclipse.gef.EditPolicy.LAYOUT_ROLE,
				new CreateNodeEditPolicy(this));
		installEditPolicy(org.eclipse.gef.EditPolicy.NODE_ROLE,
				new DeleteSymbolEditPolicy());
		installEditPolicy(DirectEditPolicy.DIRECT_EDIT_ROLE,
				new DirectEditPolicy() {

					@Override
					protected Command getDirectEditCommand(DirectEditRequest request) {
						 Command command =null;
						 SynchronizedRegionEditPart ep = (SynchronizedRegionEditPart)getHost();	
						 // Objects.equals tolerates a null current name. An unchanged value leaves
						 // command null, so GEF treats the edit as not executable and nothing
						 // enters the undo stack.
						 if(!Objects.equals(AdTools.getName(ep.getCastedModel()),request.getCellEditor().getValue())){
			    	
							 // The cell editor's value is cast to String, so the editor must
							 // deliver text.
							 command = new RenameSynchronizedBlockCommand(ep.getCastedModel(), (String)request.getCellEditor().getValue());
			    	}
			    	return command;
					}

					// Left empty so the figure is not updated while typing; the label changes only
					// through the command and the next refresh.
					@Override
					protected void showCurrentEditValue(DirectEditRequest request) {
					}
				});

	}

	@Override
	public ADNodeTO getCastedModel() {
		return (ADNodeTO) getModel();
	}

	@Override
	public void refreshVisuals() {
		super.refreshVisuals();
		boundsHeader.x = 0;
		boundsHeader.y = 0;
		ADNodeTO castedModel = getCastedModel();
		boundsHeader.width = castedModel.getWidth();
		boundsHeader.height = AdConstants.SYNCHRONIZED_BLOCK_LABEL_NAME_HEIGHT;

		boundsContainer.x = 0;
		// The container starts right under the header. For a model 100 high, the container is 100
		// minus the label height, so both parts together fill the node exactly.
		boundsContainer.y = AdConstants.SYNCHRONIZED_BLOCK_LABEL_NAME_HEIGHT;
		boundsContainer.width = castedModel.getWidth();
		boundsContainer.height = castedModel.getHeight() - AdConstants.SYNCHRONIZED_BLOCK_LABEL_NAME_HEIGHT;
		SynchronizedRegionFigure castedFigure = getCastedFigure();
		ITypedIdLabel label = castedFigure.getLabel();

		castedFigure.getHeader().setBounds(boundsHeader);
		castedFigure.getContainer().setBounds(boundsContainer);

		String name = AdTools.getName(castedModel);

		// A null name leaves the label's previous text in place instead of clearing it.
		if (name != null) {
			label.setText(name, null);
		}

	}

	@Override
	public void performRequest(Request req) {
		// Editing opens here, over the region figure; performDirectEdit stays empty so the editor
		// is not opened a second time.
		SynchronizedBlockDirectEditManager m = new SynchronizedBlockDirectEditManager(
				this, getCastedFigure());
		m.show();
	}

	@Override
	protected void performDirectEdit(Request req) {
		// direct editing is started in performRequest
	}

	@Override
	public IFigure getContentPane() {
		// Returning the container places child figures below the header rather than over the name
		// label.
		return getCastedFigure().getContainer();
	}

	protected List<AbstractNodeTO> getModelChildren() {
		List<AbstractNodeTO> ret = new ArrayList<>();
		// Copied into a fresh list so the edit part's child list is separate from the one AdTools
		// returns.
		ret.addAll(AdTools.getMyChildNodeList(getCastedModel()));
		return ret;
	}

	@Override
	protected void doHandleNotification(final int evType, final Object notifier,
			final Notification notification) {
		super.doHandleNotification(evType, notifier, notification);

		if (notifier instanceof ADSynchronizedRegionTO) {
			int featureId = notification.getFeatureID(ADSynchronizedRegionTO.class);
			// A result of -1 means the changed feature does not belong to ADSynchronizedRegionTO.
			if (featureId == -1) {
				// the notification does not concern a feature of the region
				return;
			}
			// Only these add, remove, set and unset events cause refreshes; any other event type
			// for the region is ignored here.
			switch (notification.getEventType()) {
			case Notification.ADD:
			case Notification.ADD_MANY:
			case Notification.REMOVE:
			case Notification.REMOVE_MANY:
			case Notification.SET:
			case Notification.UNSET:

				// feature ids of ADSynchronizedRegionTO
				switch (featureId) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 9:
				case 10:
				case 11:
				case 12:
					refreshVisuals();
					refreshChildren();
					break;
				// Feature 5 refreshes only incoming connections and feature 8 only outgoing ones;
				// other unlisted ids fall to the default and redraw the visuals alone.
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

			}
		}
	}
}
