/*
 * Every method asks ExamMeta.create for one concrete interface, so each result is an Impl bound to
 * its EClass, with no container, no resource and every feature at its default. Abstract types such
 * as ADNodeTO have no Impl and are not offered here. The factory holds no state, so one instance
 * can serve all callers.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.ExamMeta;

/**
 * Creates new, empty, detached activity diagram objects.
 */
public class ActivityDiagramFactory {

	public ADActionNodeTO createADActionNodeTO() {
		return ExamMeta.create(ADActionNodeTO.class);
	}

	public ADArgumentValueTO createADArgumentValueTO() {
		return ExamMeta.create(ADArgumentValueTO.class);
	}

	public ADCommentLinkTO createADCommentLinkTO() {
		return ExamMeta.create(ADCommentLinkTO.class);
	}

	public ADDecisionNodeTO createADDecisionNodeTO() {
		return ExamMeta.create(ADDecisionNodeTO.class);
	}

	/**
	 * A new edge has neither fromNode nor toNode; setting fromNode also places the edge in the
	 * source node's outEdges.
	 */
	public ADEdgeTO createADEdgeTO() {
		return ExamMeta.create(ADEdgeTO.class);
	}

	public ADEndNodeTO createADEndNodeTO() {
		return ExamMeta.create(ADEndNodeTO.class);
	}

	public ADInterruptibleActionNodeTO createADInterruptibleActionNodeTO() {
		return ExamMeta.create(ADInterruptibleActionNodeTO.class);
	}

	public ADJoinForkRegionTO createADJoinForkRegionTO() {
		return ExamMeta.create(ADJoinForkRegionTO.class);
	}

	public ADMergeNodeTO createADMergeNodeTO() {
		return ExamMeta.create(ADMergeNodeTO.class);
	}

	public ADMultiStartNodeTO createADMultiStartNodeTO() {
		return ExamMeta.create(ADMultiStartNodeTO.class);
	}

	public ADStartNodeTO createADStartNodeTO() {
		return ExamMeta.create(ADStartNodeTO.class);
	}

	/**
	 * A new region comes without a start node; one must be created and set separately.
	 */
	public ADSubActivityRegionTO createADSubActivityRegionTO() {
		return ExamMeta.create(ADSubActivityRegionTO.class);
	}

	public ADSynchronizedRegionTO createADSynchronizedRegionTO() {
		return ExamMeta.create(ADSynchronizedRegionTO.class);
	}

	public ADTestFlowNodeTO createADTestFlowNodeTO() {
		return ExamMeta.create(ADTestFlowNodeTO.class);
	}

	public ADTestFlowTO createADTestFlowTO() {
		return ExamMeta.create(ADTestFlowTO.class);
	}
}
