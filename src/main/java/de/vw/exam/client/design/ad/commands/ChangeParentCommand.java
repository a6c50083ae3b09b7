package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.CreateCommand;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

/**
 * The Class ChangeParentCommand.
 * 
 * Diese klasse dient, dazu ein Kindsymbol ein neues Parentsymbol zu geben. Es
 * wird fuer jedes Kind die alte position sowie allen Verbindungen gespeichert.
 * 
 * Anhand der bounds aller Symbole wird ein offset x und y Wert bestimmt und wird
 * bei der positionsaenderung beruecksichtigt. Wenn die symbole verschoben
 * werden, werden die Verbindungen nach aussen getrennt.
 */
public class ChangeParentCommand extends CreateCommand {
	
	/**
	 * The Class SavedState.
	 * 
	 * Diese Klasse dient dazu, alle wichtigen Eigenschaften vom Symbol zu
	 * speichern
	 */
	protected class SavedState {
		
		/** The old x pos. */
		protected int oldXPos;
		
		/** The old y pos. */
		protected int oldYPos;
		
		/** The old parent. */
		protected ADNodeTO oldParent;
		
		/** The old diagram. */
		protected ADActivityDiagramCTO oldDiagram;
		
		/** The source connections. */
		protected HashMap<AbstractEdgeTO, IDiagramItemTO> sourceConnections;
		
		/** The target connections. */
		protected HashMap<AbstractEdgeTO, AbstractNodeTO> targetConnections;
	}

	/** The child. */
	private ADNodeTO child;
	
	/** The new parent. */
	private final ADNodeTO newParent;
	
	/** The children. */
	private final ArrayList<ADNodeTO> children = new ArrayList<ADNodeTO>();
	
	/** The symbol bounds. */
	private final HashMap<ADNodeTO, Rectangle> symbolBounds = new HashMap<ADNodeTO, Rectangle>();

	/** The saved old properties. */
	private HashMap<ADNodeTO, SavedState> savedOldProperties = new HashMap<ADNodeTO, SavedState>();

	/** The offsets x and y. */
	private int offsetX, offsetY;

	/**
	 * Instantiates a new change parent command.
	 * 
	 * @param newParent
	 *            the new parent
	 * @param templateChanged
	 *            the template changed
	 */
	public ChangeParentCommand(final EObject newParent,
			final boolean templateChanged) {
		// A node parent supplies its diagram. Anything else is cast to ADActivityDiagramCTO and
		// throws if it is some other EObject.
		super("Change Parent");
		if (newParent instanceof ADNodeTO) {
			this.newParent = (ADNodeTO) newParent;
			diagram = this.newParent.getDiagram();
		} else {
			this.newParent = null;
			diagram = (ADActivityDiagramCTO) newParent;
		}

	}

	@Override
	public boolean canExecute() {
		// No checks are made; the command is always executable.
		return true;
	}

	@Override
	public void execute() {
		// The offset is the most negative x or y among the recorded bounds, made positive, or 0 if
		// none is negative. Example: x values -20 and 15 give offsetX 20, so the children land at
		// 0 and 35. Every child needs a bounds entry, or this throws.
		offsetX = Math.abs(calculateOffsetX());
		offsetY = Math.abs(calculateOffsetY());
		// A fresh map per execute. The state is captured before redo changes anything.
		savedOldProperties = new HashMap<ADNodeTO, SavedState>();

		for (final ADNodeTO node : children) {
			SavedState state = new SavedState();
			state.oldParent = node.getRegion();
			state.oldXPos = node.getX();
			state.oldYPos = node.getY();
			state.oldDiagram = node.getDiagram();
			// Both maps start empty and are filled in redo by fillConnectionsMap.
			state.sourceConnections = new HashMap<AbstractEdgeTO, IDiagramItemTO>();
			state.targetConnections = new HashMap<AbstractEdgeTO, AbstractNodeTO>();
			savedOldProperties.put(node, state);
		}

		redo();
	}

	/**
	 * Calculate offset x.
	 * 
	 * @return the int
	 */
	private int calculateOffsetX() {
		int result = 0;
		Rectangle r;
		for (final ADNodeTO node : children) {
			r = symbolBounds.get(node);
			if (r.x < result) {
				result = r.x;
			}
		}
		return result;
	}

	/**
	 * Calculate offset y.
	 * 
	 * @return the int
	 */
	private int calculateOffsetY() {
		int result = 0;
		Rectangle r;
		for (final ADNodeTO node : children) {
			r = symbolBounds.get(node);

			if (r.y < result) {
				result = r.y;
			}
		}
		return result;
	}

	@Override
	public void undo() {
		// Restores positions, reconnects the recorded edges, then restores the parent.
		for (final ADNodeTO node : children) {
			this.child = node;
			SavedState state = savedOldProperties.get(child);

			this.child.setX(state.oldXPos);
			this.child.setY(state.oldYPos);

			for (final Map.Entry<AbstractEdgeTO, IDiagramItemTO> entry : state.sourceConnections
					.entrySet()) {
				final AbstractEdgeTO connection = entry.getKey();
				final IDiagramItemTO target = entry.getValue();
				// The recorded target is cast back to a node to reconnect the edge.
				setSourceTarget(connection, child, (AbstractNodeTO) target);
			}
			for (final Map.Entry<AbstractEdgeTO, AbstractNodeTO> entry : state.targetConnections
					.entrySet()) {
				final AbstractEdgeTO connection = entry.getKey();
				final AbstractNodeTO source = entry.getValue();
				setSourceTarget(connection, source, child);
			}

			if (child instanceof ADSubActivityRegionTO) {
				if (state.oldParent != null) {
					DiagramTools.setParent(child, state.oldParent,
							state.oldParent.getDiagram());
				} else {
					DiagramTools.setParent(child, state.oldDiagram,
							state.oldDiagram);
				}
			} else {
				if (state.oldParent != null) {
					DiagramTools.setParent(child, state.oldParent,
							state.oldParent.getDiagram());
				} else {
					DiagramTools.setParent(child, state.oldParent,
							state.oldDiagram);
				}
			}

		}
		// Notifies once, after all children are restored.
		AdTools.notifyRootNodeChanged((ADActivityDiagramCTO) diagram);
	}

	@Override
	public void redo() {

		for (final ADNodeTO node : children) {
			this.child = node;

			// Positions come from the recorded bounds plus the offset, not from the node's current
			// x and y.
			child.setX(symbolBounds.get(child).x + offsetX);
			child.setY(symbolBounds.get(child).y + offsetY);

			SavedState state = savedOldProperties.get(child);
			// Edges to nodes outside the moved set are recorded, then both of their ends are
			// cleared.
			fillConnectionsMap(child, state);
			for (final AbstractEdgeTO link : state.sourceConnections.keySet()) {
				setSourceTarget(link, null, null);
			}

			for (final AbstractEdgeTO link : state.targetConnections.keySet()) {
				setSourceTarget(link, null, null);
			}

			// With no new parent, a sub-activity region gets its old diagram as parent. Other
			// nodes get a null parent within the old diagram.
			if (child instanceof ADSubActivityRegionTO) {
				if (newParent != null) {
					DiagramTools.setParent(child, newParent,
							newParent.getDiagram());
				} else {
					DiagramTools.setParent(child, state.oldDiagram,
							state.oldDiagram);
				}
			} else {
				if (newParent != null) {
					DiagramTools.setParent(child, newParent,
							newParent.getDiagram());
				} else {
					DiagramTools
							.setParent(child, newParent, state.oldDiagram);
				}
			}

		}

		// Notifies once, after all children are moved.
		AdTools.notifyRootNodeChanged((ADActivityDiagramCTO) diagram);
	}

	/**
	 * Fills the given connections map with all connections of the given symbol
	 * 
	 * @param s
	 *            The Source.
	 * @param state
	 *            The saved state.
	 */

	private void fillConnectionsMap(final AbstractNodeTO s,
			SavedState state) {
		for (final AbstractEdgeTO connection : s.getOutEdges()) {

			// Edges with both ends among the moved children are skipped, so they stay connected
			// through the move.
			if (children.contains(connection.getFromNode())
					&& children.contains(connection.getToNode())) {
				continue;
			}
			state.sourceConnections.put(connection, connection
					.getToNode());
		}
		for (final AbstractEdgeTO connection : s.getInEdges()) {
			if (children.contains(connection.getFromNode())
					&& children.contains(connection.getToNode())) {
				continue;
			}
			state.targetConnections.put(connection,
					connection.getFromNode());
		}
	}

	/**
	 * Sets the source and target of the given connection.
	 * 
	 * @param link
	 *            the link.
	 * @param source
	 *            the source.
	 * @param target
	 *            the target.
	 */
	private static void setSourceTarget(AbstractEdgeTO link,
			AbstractNodeTO source, AbstractNodeTO target) {
		// Null source and target disconnect the edge. Edge types other than these two are left
		// unchanged.
		if (link instanceof ADCommentLinkTO) {
			((ADCommentLinkTO) link)
					.setFromNode((ADCommentNodeTO) source);
			((ADCommentLinkTO) link)
					.setToNode((ADAbstractNodeTO) target);
		} else if (link instanceof ADEdgeTO) {
			((ADEdgeTO) link).setFromNode((ADNodeTO) source);
			((ADEdgeTO) link).setToNode((ADNodeTO) target);
		}
	}

	/**
	 * Adds the newly created node.
	 * 
	 * @param newNode
	 *            the new node
	 */
	public void setAdNode(final ADNodeTO newNode) {
		// Appends without checking for duplicates; a duplicate would be handled twice.
		children.add(newNode);
	}

	/**
	 * Sets the node bounds.
	 * 
	 * @param node
	 *            the node
	 * @param bounds
	 *            the bounds
	 */
	public void setAdNodeBounds(final ADNodeTO node,
			final Rectangle bounds) {
		// Must be called for every child before execute, because redo and the offset calculation
		// read these bounds.
		this.symbolBounds.put(node, bounds);

	}
}
