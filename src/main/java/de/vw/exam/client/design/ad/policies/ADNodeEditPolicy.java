package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.diagram.commands.CreateLinkCommand;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.client.design.ad.commands.AdCreateControlFlowEdgeCommand;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Edit-Policy-Klasse für die Knoten in einem AD.
 * 
 * <li>{@link #getConnectionCompleteCommand(CreateConnectionRequest)} - falls
 * die Objektart nicht stimmt, wird null zurückgegeben - geprüft durch
 * canCreateByTarget</li> <li>{@link #getConnectionCreateCommand(CreateConnectionRequest)} -
 * falls die Objektart nicht stimmt, wird null zurückgegeben - geprüft durch
 * canCreateBySource</li>
 * <li>{@link #getReconnectSourceCommand(ReconnectRequest)} - geprüft durch
 * canReconnectSource</li> <li>{@link #getReconnectTargetCommand(ReconnectRequest)} -
 * geprüft durch canReconnectTarget</li>
 */
public class ADNodeEditPolicy extends NodeEditPolicy
{

	@Override
	protected Command getConnectionCompleteCommand(final CreateConnectionRequest request)
	{
		final Object linkObjType = request.getNewObjectType();
		// Only a Class as the new object type yields a command; factory or instance types get
		// null.
		if(linkObjType instanceof Class)
		{
			final Class<?> linkType = (Class<?>)linkObjType;
			if( !(getHost().getModel() instanceof ADAbstractNodeTO) )
			{
				return null;
			}
			final ADAbstractNodeTO target = (ADAbstractNodeTO)getHost().getModel();
			if( !canCreateByTarget(target, linkType) )
			{
				return null;
			}

			// The start command was stored on the request by getConnectionCreateCommand on the
			// source node, and this cast is unchecked. If the source refused, it is null and null
			// is returned.
			final CreateLinkCommand<ADEdgeTO, ADAbstractNodeTO, ADAbstractNodeTO> command = (CreateLinkCommand<ADEdgeTO, ADAbstractNodeTO, ADAbstractNodeTO>)request.getStartCommand();

			if(command != null)
			{
				command.setTarget(target);
			}
			return command;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected Command getConnectionCreateCommand(final CreateConnectionRequest request)
	{
		final Object linkObjType = request.getNewObjectType();
		if(linkObjType instanceof Class)
		{
			final Class<?> linkType = (Class<?>)linkObjType;
			if( !(getHost().getModel() instanceof ADAbstractNodeTO) )
			{
				return null;
			}
			final ADAbstractNodeTO source = (ADAbstractNodeTO)getHost().getModel();
			if( !canCreateBySource(source, linkType) )
			{
				return null;
			}

			// The host was checked above to be an ADAbstractNodeTO, so the base
			// newCreateLinkCommand does not return null here.
			final CreateLinkCommand<? extends AbstractEdgeTO, ? extends AbstractNodeTO, ? extends AbstractNodeTO> command = newCreateLinkCommand(source);
			command.setLinkType(linkType);
			// Stored so that getConnectionCompleteCommand on the target node can set the target on
			// this same command.
			request.setStartCommand(command);
			return command;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected Command getReconnectTargetCommand(final ReconnectRequest request)
	{
		final Class<?> connectionType = request.getConnectionEditPart().getModel().getClass();
		if(AbstractEdgeTO.class.isAssignableFrom(connectionType))
		{
			// The new target only needs to be an IDiagramItemTO, while a new source must be an
			// AbstractNodeTO.
			if( !(getHost().getModel() instanceof IDiagramItemTO) )
			{
				return null;
			}
			final AbstractEdgeTO conn = (AbstractEdgeTO)request.getConnectionEditPart().getModel();
			final IDiagramItemTO newTarget = (IDiagramItemTO)getHost().getModel();
			if( !canReconnectTarget(newTarget, conn) )
			{
				return null;
			}
			return newReconnectLinkTargetCommand(conn, newTarget);
		}
		return null;
	}

	@Override
	protected Command getReconnectSourceCommand(final ReconnectRequest request)
	{
		final Class<?> connectionType = request.getConnectionEditPart().getModel().getClass();
		if(AbstractEdgeTO.class.isAssignableFrom(connectionType))
		{
			if( !(getHost().getModel() instanceof AbstractNodeTO) )
			{
				return null;
			}
			final AbstractEdgeTO conn = (AbstractEdgeTO)request.getConnectionEditPart().getModel();
			final AbstractNodeTO newSource = (AbstractNodeTO)getHost().getModel();
			if( !canReconnectSource(newSource, conn) )
			{
				return null;
			}
			return newReconnectLinkSourceCommand(conn, newSource);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gibt das EditPart des ZielNodes zurück wenn es erlaubt ist(filtert
	 * Relations).
	 */
	@Override
	public EditPart getTargetEditPart(final Request request)
	{
		// Stays null for request kinds other than create and reconnect, and those find no target
		// part here.
		Class<?> connectionType = null;
		if(request instanceof CreateConnectionRequest)
		{
			final Object newObjectType = ((CreateConnectionRequest)request).getNewObjectType();
			if(newObjectType instanceof Class)
			{
				connectionType = (Class<?>)newObjectType;
			}
		}
		else if(request instanceof ReconnectRequest)
		{
			connectionType = ((ReconnectRequest)request).getConnectionEditPart().getModel().getClass();
		}

		if(connectionType == null)
		{
			return null;
		}

		final Object type = request.getType();
		// Start and source-reconnect requests are filtered by the source rule, and end and
		// target-reconnect requests by the target rule. Other request types reach the superclass
		// unchecked.
		if( ( REQ_CONNECTION_START.equals(type) || REQ_RECONNECT_SOURCE.equals(type) )
				&& !isSourceConnectionType(connectionType) )
		{
			return null;
		}

		if( ( REQ_CONNECTION_END.equals(type) || REQ_RECONNECT_TARGET.equals(type) )
				&& !isTargetConnectionType(connectionType) )
		{
			return null;
		}
		return super.getTargetEditPart(request);
	}

	/**
	 * Denoted whether connectionType can be in combination with a source of that
	 * class.
	 * 
	 * @param connectionType
	 *          None-<code>null</code> value of a Class object
	 * @return <b>true</b> if that type can be in combination with the source
	 */
	protected boolean isSourceConnectionType(final Class<?> connectionType)
	{
		if(AbstractEdgeTO.class.isAssignableFrom(connectionType))
		{
			return true;
		}
		return false;
	}

	/**
	 * Denoted whether the connectionType can be in combination with target of
	 * that class.
	 * 
	 * @param connectionType
	 *          None-<code>null</code> value of a Class object
	 * @return <b>true</b> if that type can be in combination with the target
	 */
	protected boolean isTargetConnectionType(final Class<?> connectionType)
	{

		if(AbstractEdgeTO.class.isAssignableFrom(connectionType))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true-value, when the source and linkType can be in combination.
	 * 
	 * @param source
	 *          The current source model object
	 * @param linkType
	 *          The defined link type
	 * @return "true" when both objects can be combined to a edge command,
	 *         otherwise "false" will be returned.
	 */
	protected boolean canCreateBySource(final AbstractNodeTO source, final Object linkType)
	{
		// Base rule: only a comment node may start a link, and only a comment link.
		if(source instanceof ADCommentNodeTO && ADCommentLinkTO.class.equals(linkType))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true-value, when the target and linkType can be in combination.
	 * 
	 * @param target
	 *          The current target model object
	 * @param linkType
	 *          The defined link type
	 * @return "true" when both objects can be combined to a edge command,
	 *         otherwise "false" will be returned.
	 */
	protected boolean canCreateByTarget(final AbstractNodeTO target, final Object linkType)
	{
		// A comment link may end on any node except a comment node, so comments are never linked
		// to each other.
		if(ADCommentLinkTO.class.equals(linkType) && !(target instanceof ADCommentNodeTO))
		{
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
	protected boolean canReconnectSource(final AbstractNodeTO newSource, final AbstractEdgeTO link)
	{
		// The base rules refuse every reconnect, so reconnecting works only where a subclass
		// overrides these checks.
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
	protected boolean canReconnectTarget(final IDiagramItemTO newTarget, final AbstractEdgeTO link)
	{
		return false;
	}

	/**
	 * Implements how to create the create edge command.
	 * 
	 * @param model
	 *          The source of the edge
	 * @return The command, or <b>null</b> if the model is no AD node
	 */
	protected CreateLinkCommand<? extends AbstractEdgeTO, ? extends AbstractNodeTO, ? extends AbstractNodeTO> newCreateLinkCommand(
	    final AbstractNodeTO model)
	{
		// Returns null for any other model type, and callers must handle that.
		if(model instanceof ADAbstractNodeTO)
		{
			return new AdCreateControlFlowEdgeCommand((ADAbstractNodeTO)model);
		}
		return null;
	}

	/**
	 * Implements how to reconnect the edge to the new target node.
	 * 
	 * @param link
	 *          The reconnected edge
	 * @param newTarget
	 *          The suggested new target
	 * @return A corresponding command
	 */
	protected Command newReconnectLinkTargetCommand(final AbstractEdgeTO link,
	    final IDiagramItemTO newTarget)
	{
		// Null here means the reconnect is not offered.
		return null;
	}

	/**
	 * Implements how to reconnect the edge to the new source node.
	 * 
	 * @param link
	 *          The reconnected edge
	 * @param newSource
	 *          The suggested new source
	 * @return A corresponding command
	 */
	protected Command newReconnectLinkSourceCommand(final AbstractEdgeTO link,
	    final AbstractNodeTO newSource)
	{
		return null;
	}
}
