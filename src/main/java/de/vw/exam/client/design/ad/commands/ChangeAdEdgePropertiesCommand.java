package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.emf.common.util.EList;

/**
 * The Class ChangeAdEdgePropertiesCommand.
 * 
 * Diese Klasse setzt entweder die Nummer der Kante zurueck oder setzt ihr Guard
 * Condition.
 */
public class ChangeAdEdgePropertiesCommand extends TransactionalCommand {

    /** The edge. */
    private final ADEdgeTO edge;

    /** The new value. */
    private ExamExpressionTO newValue;

    /** The has guard condition changed. */
    private boolean hasGuardConditionChanged;

    /** The new index. */
    private int newIndex;

    /** The old guard. */
    private ExamExpressionTO oldGuard;

    /** The old index. */
    private int oldIndex;

    /** The my links. */
    private EList<ADEdgeTO> myLinks;

    /**
     * Instantiates a new change ad edge properties command.
     * 
     * @param edge
     *            the edge
     * @param newValue
     *            the new value
     */
    public ChangeAdEdgePropertiesCommand(ADEdgeTO edge, ExamExpressionTO newValue) {
	super("Guard Condition");
	this.edge = edge;
	// Stores the result of NameUtil.copy, not the caller's expression object.
	this.newValue = NameUtil.copy(newValue);
	hasGuardConditionChanged = true;
    }

    /**
     * Instantiates a new change ad edge properties command.
     * 
     * @param edge
     *            the edge
     * @param newValue
     *            the new value
     */
    public ChangeAdEdgePropertiesCommand(ADEdgeTO edge, int newValue) {
	super("Edge index");
	this.edge = edge;
	newIndex = newValue;
	hasGuardConditionChanged = false;
	// This is the source node's own out-edge list. Moving the edge inside it changes the edge's
	// index.
	this.myLinks = this.edge.getFromNode().getOutEdges();
    }

    @Override
    public void execute() {
	oldGuard = NameUtil.copy(edge.getGuardCondition());
	// The old index is read at execute time, not at construction.
	oldIndex = edge.getFromNode().getOutEdges().indexOf(edge);
	redo();
    }

    @Override
    public boolean canExecute() {

	if (!hasGuardConditionChanged) {
	    // Index mode runs only when the position really changes; guard mode always runs.
	    return newIndex != myLinks.indexOf(this.edge);
	} else {
	    return true;
	}
    }

    @Override
    public void undo() {
	if (hasGuardConditionChanged) {
	    edge.setGuardCondition(oldGuard);
	} else {

	    ADAbstractNodeTO to = this.edge.getToNode();
	    // The order matters: detach the target, move the edge in the list, then put the same
	    // target back.
	    this.edge.setToNode(null);
	    // remove(int) removes by position, so newIndex must be where the edge sits now. Example:
	    // [a,b,c] with a moved to 2 gives [b,c,a]; undo does remove(2), add(0,a).
	    myLinks.remove(newIndex);
	    myLinks.add(oldIndex, edge);
	    this.edge.setToNode(to);
	}
    }

    @Override
    public void redo() {
	if (hasGuardConditionChanged) {
	    edge.setGuardCondition(newValue);
	} else {

	    ADAbstractNodeTO to = this.edge.getToNode();
	    this.edge.setToNode(null);
	    myLinks.remove(oldIndex);
	    myLinks.add(newIndex, edge);
	    this.edge.setToNode(to);
	}
    }

}
