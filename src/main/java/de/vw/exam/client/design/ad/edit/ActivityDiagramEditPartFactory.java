/*
 * Maps each activity-diagram model object to the edit part that displays it, handing every new
 * part the factory's editor. Nodes go through a chain of type checks in which the first match
 * wins. Arguments get a part only when created under an operation-call part, edges always get a
 * control-flow part, and every other model yields null.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.BaseEditPartFactory;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.policies.ADNodeEditPolicy;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;

/**
 * Generate correct EditParts for activity diagrams.
 */
public class ActivityDiagramEditPartFactory extends BaseEditPartFactory {

	/**
	 * Constructs new instance of this edit-part factory.
	 *
	 * @param dgmEditor
	 *            the diagram editor to be associated to the edit-parts created
	 *            by this factory
	 */
	public ActivityDiagramEditPartFactory(ActivityDiagramEditor dgmEditor) {
		super(dgmEditor);
	}

	@Override
	protected ActivityDiagramEditor getDiagramEditor() {
		// The cast relies on the editor handed to the constructor, whose parameter is typed as
		// ActivityDiagramEditor.
		return (ActivityDiagramEditor) super.getDiagramEditor();
	}

	protected NodeEditPolicy createNodeEditPolicy() {
		return new ADNodeEditPolicy();
	}

	protected EditPart createEditPartFor(EditPart context, Object model) {
		if (model instanceof ActivityDiagramTO) {
			// activity diagram
			return new ActivityDiagramRootEditPart(getDiagramEditor());
		} else if (model instanceof ADNodeTO) {
			// AD node with it's own symbol
			final ADNodeTO node = (ADNodeTO) model;
			// Operation-call nodes are tested first, so they never reach the fork, end or region
			// checks below.
			if (node instanceof ADAbstractOperationCallNodeTO) {
				return new CallOperationActionEditPart(getDiagramEditor());
			} else if (node instanceof ADTestFlowNodeTO) {
				return new CallBehaviorActionEditPart(getDiagramEditor());
			} else if (node instanceof ADDecisionNodeTO) {
				return new DecisionNodeEditPart(getDiagramEditor());
			} else if (node instanceof ADMergeNodeTO) {
				return new MergeNodeEditPart(getDiagramEditor());
			} else if (AdTools.isControlFork(node)) {
				return new ForkJoinNodeEditPart(getDiagramEditor());
			} else if (node instanceof ADEndNodeTO) {
				// End nodes that are control joins share the fork/join part with forks, and all
				// other end nodes are drawn as final nodes.
				if (AdTools.isControlJoin(node)) {
					return new ForkJoinNodeEditPart(getDiagramEditor());
				} else {
					return new FinalNodeEditPart(getDiagramEditor());
				}
			} else if (node instanceof ADStartNodeTO) {
				return new InitialNodeEditPart(getDiagramEditor());
			} else if (node instanceof ADSynchronizedRegionTO) {
				return new SynchronizedRegionEditPart(getDiagramEditor());
			} else if (node instanceof ADJoinForkRegionTO) {
				// Join/fork regions and sub-activity regions both use the same container part.
				return new ContainerNodeEditPart(getDiagramEditor());
			} else if (node instanceof ADSubActivityRegionTO) {
				return new ContainerNodeEditPart(getDiagramEditor());
			}
			// other node types get no edit part
		} else if (model instanceof ArgumentTO) {
			// Without an operation-call parent an argument falls through to the null return at the
			// end.
			if (context instanceof CallOperationActionEditPart) {
				int index = 0;
				final CallOperationActionEditPart operationEditPart = (CallOperationActionEditPart) context;
				final ADNodeTO call = operationEditPart.getCastedModel();
				if (call instanceof ADAbstractOperationCallNodeTO) {
					// The part is given the argument's position in the operation's list, for
					// example 2 for the third argument. indexOf matches by equals, so with
					// duplicates the first position is used, and -1 fails the assertion below.
					index = ((ADAbstractOperationCallNodeTO) call).getOperation().getArguments().indexOf(model);
					Assert.isTrue(index >= 0, "cannot find argument in operation's list");
					return new ArgumentValueEditPart(getDiagramEditor(), call, index);
				}
			}
		} else if (model instanceof ADEdgeTO) {
			return new ControlFlowEdgeEditPart(getDiagramEditor());
		}
		// Reached for unmatched node types, for arguments outside an operation-call part and for
		// unknown models.
		return null;
	}

}
