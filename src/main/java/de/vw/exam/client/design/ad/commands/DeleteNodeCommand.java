/*
 * Deletes an activity-diagram node together with all of its nested child nodes. execute notes
 * whether the node sits directly under the diagram root and queues a DeleteArgumentValueCommand
 * for every argument value of the node and of each descendant. It runs that batch, then collects
 * links before the base deletion. The maps record each descendant's direct parent so that undo can
 * reattach the subtree, and redo and undo raise a root-changed notification when the node was a
 * root child.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.diagram.commands.DeleteDgmItemCommand;
import de.vw.exam.client.common.diagram.commands.DeleteSymbolCommand;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.gef.commands.CompoundCommand;

public class DeleteNodeCommand extends DeleteSymbolCommand {
	private ADActivityDiagramCTO dgm;
	private CompoundCommand compCommand = new CompoundCommand();
	private final ArrayList<ADNodeTO> deleted = new ArrayList<ADNodeTO>();
	private final HashMap<ADNodeTO, ADNodeTO> parents = new HashMap<ADNodeTO, ADNodeTO>();
	private final HashMap<ADNodeTO, ADActivityDiagramCTO> diagrams = new HashMap<ADNodeTO, ADActivityDiagramCTO>();
	private boolean isRoot;

	public DeleteNodeCommand(AbstractNodeTO symbol) {
		super(symbol);
	}

	public void execute() {
		ADNodeTO node = (ADNodeTO)getMainSymbol();
		
		dgm = node.getDiagram();
		// A node without a diagram is treated as not being a root child, so no notification is
		// sent for it.
		if (dgm == null) {
			isRoot = false;
		} else {
			isRoot = AdTools.getMyChildNodeList(dgm.getRoot()).contains(node);
		}
		
		if (node instanceof ADAbstractOperationCallNodeTO) {
			for (ADArgumentValueTO v : ((ADAbstractOperationCallNodeTO)node).getArgumentValues()) {
				compCommand.add(new DeleteArgumentValueCommand(node, v));
			}
		}
		deleteChildNodes(node);
		
		compCommand.execute();
		fillLinks();
		super.execute();
	}
	

	/**
	 * Besides the base state, records the node's region as parent before detaching the node, and
	 * removes any breakpoint attached to it.
	 */
	protected void fillUndoState(AbstractNodeTO symbol) {
		super.fillUndoState(symbol);
		if (mainSymbol instanceof ADNodeTO) {
			parent = ((ADNodeTO)mainSymbol).getRegion();
			DiagramTools.removeParent((ADNodeTO)mainSymbol);
			Debug.getBreakpointFactory().removeExamBreakpoint(Debug.getBreakpointFactory().getBreakpoint(symbol));
		}
	}

	/**
	 * Walks the subtree depth-first, so the deleted list holds each parent before its children;
	 * undo relies on this order to reattach parents before their children.
	 */
	private void deleteChildNodes(ADNodeTO node) {
		for (ADNodeTO c : AdTools.getMyChildNodeList(node)) {
			deleted.add(c);
			parents.put(c, node);
			diagrams.put(c, c.getDiagram());
			if (c instanceof ADAbstractOperationCallNodeTO) {
				for (ADArgumentValueTO v : ((ADAbstractOperationCallNodeTO)c).getArgumentValues()) {
					compCommand.add(new DeleteArgumentValueCommand(c, v));
				}
			}
			deleteChildNodes(c);
		}
	}


	public void redo() {
		super.redo();
		compCommand.redo();
		for (ADNodeTO c : deleted) {
			Debug.getBreakpointFactory().removeExamBreakpoint(Debug.getBreakpointFactory().getBreakpoint(c));
			DiagramTools.removeParent(c);
		}
		if (isRoot) {
			AdTools.notifyRootNodeChanged(dgm);
		}
	}

	public void undo() {
		super.undo();
		for (ADNodeTO c : deleted) {
			ADNodeTO p = parents.get(c);
			DiagramTools.setParent(c, p, p.getDiagram());
		}
		compCommand.undo();	
		if (isRoot) {
			AdTools.notifyRootNodeChanged(dgm);
		}
	}

	/**
	 * Adds the incoming and outgoing edges of every descendant to the inherited links map, so they
	 * are handled together with the main node's links.
	 */
	protected void fillLinks() {
		super.fillLinks();
		
		for (ADNodeTO s : deleted) {
			for (ADAbstractEdgeTO link : s.getInEdges()) {
				links.put(link, new DeleteDgmItemCommand.EdgePair(this, link.getToNode(), link.getFromNode()));
			}
			
			for (ADEdgeTO link : s.getOutEdges()) {
				links.put(link, new DeleteDgmItemCommand.EdgePair(this, link.getToNode(), link.getFromNode()));
			}
		}
	}
}
