package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.diagram.commands.CreateLinkCommand;
import de.vw.exam.client.design.ad.commands.AdCreateControlFlowEdgeCommand;
import de.vw.exam.client.design.ad.commands.ReconnectEdgeCommand;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Edit-Policy-Klasse für Knoten, die durch Kanten verbunden werden.
 * 
 * <li>{@link #canCreateBySource(AbstractNodeTO, Object)} - nicht von EndNode
 * und Join; StartNode, Action, Region, TestFlow, Merge nur ohne ausgehende
 * Kanten</li>
 * <li>{@link #canCreateByTarget(AbstractNodeTO, Object)} - nicht zu StartNode
 * und Fork; Action, TestFlow, Region, Decision nur ohne eingehende Kanten</li>
 * <li>{@link #canReconnectSource(AbstractNodeTO, AbstractEdgeTO)} - prüft die
 * neue Quelle einer Kante</li>
 * <li>{@link #canReconnectTarget(IDiagramItemTO, AbstractEdgeTO)} - prüft das
 * neue Ziel einer Kante</li>
 * <li>
 * {@link #getReconnectSourceCommand(ReconnectRequest)} - Implements the new
 * source position in the diagram and the underlying model</li>
 * <li>
 * {@link #getReconnectTargetCommand(ReconnectRequest)} - Implements the new
 * target position in the diagram and the underlying model</li>
 * <li>
 * {@link #newCreateLinkCommand(AbstractNodeTO)} - Implements how to create the
 * create edge command</li>
 */
public class ConnectionNodeEditPolicy extends ADNodeEditPolicy
{
	/**
	 * Returns true-value, when the source and linkType can be in combination.
	 * <p>
	 * EndNode und Join sind als source nicht erlaubt; StartNode, Action, Region,
	 * TestFlow und Merge nur, solange sie keine ausgehende Kante haben.
	 * </p>
	 * 
	 * @param source
	 *          The current source model object
	 * @param linkType
	 *          The defined link type
	 * @return "true" when both objects can be combined to a edge command,
	 *         otherwise "false" will be returned.
	 */
	@Override
	protected boolean canCreateBySource(final AbstractNodeTO source, final Object linkType)
	{
		// Comment links may start only at comment nodes, and control-flow edges only at ADNodeTO.
		if(source instanceof ADCommentNodeTO && ADCommentLinkTO.class.equals(linkType))
		{
			return true;
		}
		if(source instanceof ADNodeTO && ADEdgeTO.class.equals(linkType))
		{
			final ADNodeTO node = (ADNodeTO)source;
			if(node instanceof ADEndNodeTO || AdTools.isControlJoin(node))
			{
				return false;
			}
			// The fork returns before the single-edge check below, so it may have several outgoing
			// edges.
			if(AdTools.isControlFork(node))
			{
				return true;
			}
			if(node instanceof ADStartNodeTO || node instanceof ADActionNodeTO
					|| node instanceof ADAbstractRegionTO || node instanceof ADTestFlowNodeTO
					|| node instanceof ADMergeNodeTO)
			{
				// These kinds allow one outgoing edge, so any existing edge blocks another.
				if(node.getOutEdges().size() == 0)
				{
					return true;
				}
				return false;
			}
			// Any kind not listed above may have any number of outgoing edges.
			return true;
		}
		return false;
	}

	/**
	 * Returns true-value, when the target and linkType can be in combination.
	 * <p>
	 * StartNode und Fork sind als target nicht erlaubt; Action, TestFlow, Region
	 * und Decision nur, solange sie keine eingehende Kante haben.
	 * </p>
	 * 
	 * @param target
	 *          The current target model object
	 * @param linkType
	 *          The defined link type
	 * @return "true" when both objects can be combined to a edge command,
	 *         otherwise "false" will be returned.
	 */
	@Override
	protected boolean canCreateByTarget(final AbstractNodeTO target, final Object linkType)
	{
		// A comment link may end on any ADNodeTO, and its kind rules below are skipped.
		if(target instanceof ADNodeTO && ADCommentLinkTO.class.equals(linkType))
		{
			return true;
		}
		if(target instanceof ADNodeTO)
		{
			final ADNodeTO node = (ADNodeTO)target;
			if(node instanceof ADStartNodeTO || AdTools.isControlFork(node))
			{
				return false;
			}
			// The join returns before the single-edge check, so it may collect several incoming
			// edges.
			if(AdTools.isControlJoin(node))
			{
				return true;
			}
			if(node instanceof ADActionNodeTO || node instanceof ADTestFlowNodeTO
					|| node instanceof ADAbstractRegionTO || node instanceof ADDecisionNodeTO)
			{
				// Comment links are not counted, so a node with a note attached can still take its
				// one control-flow edge.
				if(AdTools.getInEdgeSizeExceptNoteLink(node) == 0)
				{
					return true;
				}
				return false;
			}
			// Any kind not listed above may have any number of incoming edges.
			return true;

		}
		return false;
	}

	/**
	 * Checks whether a edge can be reconnected on the newSource node.
	 * 
	 * @param newSource
	 *          The suggested source of the edge
	 * @param link
	 *          The reconnected edge
	 * @return <b>true</b> if the source can be reconnected, <b>false</b>
	 *         otherwise.
	 */
	@Override
	protected boolean canReconnectSource(final AbstractNodeTO newSource, final AbstractEdgeTO link)
	{
		// Both casts assume AD model objects, and another model type throws ClassCastException.
		final ADAbstractNodeTO source = (ADAbstractNodeTO)newSource;
		final ADAbstractNodeTO oldSource = (ADAbstractNodeTO)link.getFromNode();
		// Comment nodes, on either end, and comment links never get a new source.
		if(source instanceof ADCommentNodeTO)
		{
			return false;
		}
		if(oldSource instanceof ADCommentNodeTO)
		{
			return false;
		}

		if(link instanceof ADCommentLinkTO)
		{
			return false;
		}

		boolean isReconnectable = true;
		if(source instanceof ADEndNodeTO)
		{
			isReconnectable = false;
		}
		else if(source instanceof ADStartNodeTO || source instanceof ADActionNodeTO
				|| source instanceof ADTestFlowNodeTO || source instanceof ADAbstractRegionTO
				|| source instanceof ADMergeNodeTO)
		{
			// When source is the old source, its out-edges include this edge, but that case is
			// refused below anyway.
			isReconnectable = source.getOutEdges().size() == 0;
		}

		if( !oldSource.equals(source) )
		{
			final ADAbstractRegionTO region = ( (ADNodeTO)source ).getRegion();
			final ADAbstractRegionTO oldRegion = ( (ADNodeTO)oldSource ).getRegion();
			// If both nodes are outside any region, the kind rule decides. If only one is in a
			// region, it is refused. If both are, they need the same region and must pass the kind
			// rule.
			return region == null && oldRegion == null ? isReconnectable : region == null
					|| oldRegion == null ? false : region.equals(oldRegion) && isReconnectable;

		}
		// Reconnecting to the same node is refused.
		return false;
	}

	/**
	 * Checks whether a edge can be reconnected on the newTarget node.
	 * 
	 * @param newTarget
	 *          The suggested target of the edge
	 * @param link
	 *          The reconnected edge
	 * @return <b>true</b> if the target can be reconnected, <b>false</b>
	 *         otherwise.
	 */
	@Override
	protected boolean canReconnectTarget(final IDiagramItemTO newTarget, final AbstractEdgeTO link)
	{
		// These casts run before the comment-link check, so both nodes must be ADNodeTO even for
		// comment links.
		final ADNodeTO target = (ADNodeTO)newTarget;
		final ADNodeTO oldTarget = (ADNodeTO)link.getToNode();
		if(link instanceof ADCommentLinkTO)
		{
			return false;
		}

		boolean isReconnectable = true;
		if(target instanceof ADStartNodeTO || AdTools.isControlFork(target))
		{
			isReconnectable = false;
		}
		else if(target instanceof ADActionNodeTO || target instanceof ADTestFlowNodeTO
				|| target instanceof ADAbstractRegionTO || target instanceof ADDecisionNodeTO)
		{
			isReconnectable = AdTools.getInEdgeSizeExceptNoteLink(target) == 0;
		}

		if( !oldTarget.equals(target) )
		{
			final ADAbstractRegionTO region = target.getRegion();
			final ADAbstractRegionTO oldRegion = oldTarget.getRegion();

			return region == null && oldRegion == null ? isReconnectable : region == null
					|| oldRegion == null ? false : region.equals(oldRegion) && isReconnectable;

		}
		return false;
	}

	/**
	 * Reconnects the edge to the new source.
	 * 
	 * @param request
	 *          The current reconnect request
	 * @return A corresponding command
	 */
	@Override
	protected Command getReconnectSourceCommand(final ReconnectRequest request)
	{
		// No type check precedes these casts. The cast to ADEdgeTO happens only after
		// canReconnectSource has accepted the edge.
		final ADAbstractEdgeTO conn = (ADAbstractEdgeTO)request.getConnectionEditPart().getModel();
		final ADAbstractNodeTO newSource = (ADAbstractNodeTO)getHost().getModel();
		if(canReconnectSource(newSource, conn))
		{
			// The flag is true here and false in the target variant; it selects which end of the
			// edge is moved.
			return new ReconnectEdgeCommand((ADEdgeTO)conn, (ADNodeTO)newSource, true);
		}
		return null;
	}

	/**
	 * Implements the new target position in the diagram and the underlying model.
	 * 
	 * @param request
	 *          The current reconnect request
	 * @return A corresponding command
	 */
	@Override
	protected Command getReconnectTargetCommand(final ReconnectRequest request)
	{
		final ADAbstractEdgeTO conn = (ADAbstractEdgeTO)request.getConnectionEditPart().getModel();
		final ADAbstractNodeTO newTarget = (ADAbstractNodeTO)getHost().getModel();
		if(canReconnectTarget(newTarget, conn))
		{
			return new ReconnectEdgeCommand((ADEdgeTO)conn, (ADNodeTO)newTarget, false);
		}
		return null;
	}

	@Override
	protected CreateLinkCommand<? extends AbstractEdgeTO, ? extends AbstractNodeTO, ? extends AbstractNodeTO> newCreateLinkCommand(
	    final AbstractNodeTO model)
	{
		// Unlike the base version, there is no type check, so a host that is not an
		// ADAbstractNodeTO throws ClassCastException.
		return new AdCreateControlFlowEdgeCommand((ADAbstractNodeTO)model);
	}
}
