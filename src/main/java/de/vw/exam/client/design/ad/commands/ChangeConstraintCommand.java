package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.ChangeBoundsCommand;
import de.vw.exam.client.common.diagram.draw2d.WaypointsPersister;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

/**
 * The Class ChangeConstraintCommand.
 * 
 * Diese Klasse erbt von ChangeBoundsCommand und ueberschreibt die execute(),
 * undo() und redo() methoden. Wenn eine Region oder mehrere Aktionsknoten
 * verschoben werden, dann werden die geom. Kanten von den Kindersymbolen
 * verschoben.
 */
public class ChangeConstraintCommand extends ChangeBoundsCommand {
	/** The offset x. */
	private int offsetX;

	/** The offset y. */
	private int offsetY;

	/** The new waypoints. */
	private List<Point> newWaypoints = new ArrayList<Point>();
	
	/** The selected symbols. */
	private List<ADNodeTO> selectedSymbols = new ArrayList<ADNodeTO>();

	@Override
	public void execute() {
		// This is the move distance. Example: x 10 to 40 gives offsetX 30, and redo adds 30 to
		// each affected waypoint while undo subtracts it.
		offsetX = (newBounds.x - oldBounds.x);
		offsetY = (newBounds.y - oldBounds.y);
		redo();
	}

	@Override
	public void undo() {
		// Bounds are restored first, then waypoints are shifted back by the same offsets.
		super.undo();

		if (symbol instanceof ADNodeTO) {
			// Waypoints shift only on a pure move. Any change of width or height leaves them as
			// they are.
			if (oldBounds.width == newBounds.width
					&& oldBounds.height == newBounds.height) {
				ADNodeTO node = (ADNodeTO) symbol;
				
				// For a region, edges leaving its nested nodes move too, recursing through nested
				// regions.
				if (node instanceof ADAbstractRegionTO) {
					undoMoveWaypoints(node);
				}
				// The node's own out-edges shift only when their target is also selected, so edges
				// to unselected nodes keep their waypoints.
				undoMoveSingleNodeWaypoints(node);
			}
		}
	}

	@Override
	public void redo() {
		super.redo();

		if (symbol instanceof ADNodeTO) {
			if (oldBounds.width == newBounds.width
					&& oldBounds.height == newBounds.height) {
				ADNodeTO node = (ADNodeTO) symbol;
				
				if (node instanceof ADAbstractRegionTO) {
					redoMoveWaypoints(node);
				}
				redoMoveSingleNodeWaypoints(node);
			}
		}
	}
	
	/**
	 * Redo move waypoints.
	 * 
	 * @param node
	 *            the node
	 */
	private void redoMoveWaypoints(ADNodeTO node) {
		List<ADNodeTO> childNodes = AdTools.getMyChildNodeList(node);

		// Every out-edge of a nested node shifts, wherever its target lies.
		for (ADNodeTO n : childNodes) {
			for (ADEdgeTO e : n.getOutEdges()) {
				// newWaypoints is a shared buffer. It is cleared per edge and written back before
				// the next edge.
				newWaypoints.clear();

				for (Point p : WaypointsPersister.fromString(e
						.getWaypoints())) {
					int x = p.x + offsetX;
					int y = p.y + offsetY;
					newWaypoints.add(new Point(x, y));
				}
				e.setWaypoints(WaypointsPersister
						.toString(newWaypoints));
			}
			if (n instanceof ADAbstractRegionTO) {
				redoMoveWaypoints(n);
			}
		}
	}
	
	/**
	 * Redo move single node waypoints.
	 * 
	 * @param node
	 *            the node
	 */
	private void redoMoveSingleNodeWaypoints(ADNodeTO node) {
		for (ADEdgeTO e : node.getOutEdges()) {
			if (this.selectedSymbols.contains(e.getToNode())) {
				newWaypoints.clear();

				for (Point p : WaypointsPersister.fromString(e
						.getWaypoints())) {
					int x = p.x + offsetX;
					int y = p.y + offsetY;
					newWaypoints.add(new Point(x, y));
				}
				e.setWaypoints(WaypointsPersister
						.toString(newWaypoints));
			}
		}
	}
	
	/**
	 * Undo move single node waypoints.
	 * 
	 * @param node
	 *            the node
	 */
	private void undoMoveSingleNodeWaypoints(ADNodeTO node) {

		for (ADEdgeTO e : node.getOutEdges()) {
			if (this.selectedSymbols.contains(e.getToNode())) {
				newWaypoints.clear();

				for (Point p : WaypointsPersister.fromString(e
						.getWaypoints())) {
					int x = p.x - offsetX;
					int y = p.y - offsetY;
					newWaypoints.add(new Point(x, y));
				}
				e.setWaypoints(WaypointsPersister
						.toString(newWaypoints));
			}
		}
	}

	/**
	 * Undo move waypoints.
	 * 
	 * @param node
	 *            the node
	 */
	private void undoMoveWaypoints(ADNodeTO node) {
		List<ADNodeTO> childNodes = AdTools.getMyChildNodeList(node);

		for (ADNodeTO n : childNodes) {
			for (ADEdgeTO e : n.getOutEdges()) {
				newWaypoints.clear();

				for (Point p : WaypointsPersister.fromString(e
						.getWaypoints())) {
					int x = p.x - offsetX;
					int y = p.y - offsetY;
					newWaypoints.add(new Point(x, y));
				}
				e.setWaypoints(WaypointsPersister
						.toString(newWaypoints));
			}
			if (n instanceof ADAbstractRegionTO) {
				undoMoveWaypoints(n);
			}
		}
	}
	
	/**
	 * removes the selected symbols.
	 */
	public void removeSelection(){
		this.selectedSymbols.clear();
	}

	/**
	 * Sets the selected symbols.
	 * 
	 * @param editparts
	 *            the new selected symbols
	 */
	public void setSelectedSymbols(final List<EditPart> editparts) {
		// Appends to the existing selection and does not replace it. Models that are not ADNodeTO
		// are skipped.
		for (final EditPart ep : editparts) {
			if (ep.getModel() instanceof ADNodeTO) {
				this.selectedSymbols.add((ADNodeTO) ep.getModel());
			}
		}
	}


}
