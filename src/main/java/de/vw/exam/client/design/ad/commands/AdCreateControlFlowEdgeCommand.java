/*
 * Creates a link from a source symbol to a chosen target in an activity diagram, as either a
 * comment link or a plain edge. canExecute decides whether the pair may be linked, and execute
 * repeats that check before building anything. When the check passes, createEdgeTO picks the link
 * class from linkType, the link gets a fresh local id from the source's diagram, and setFromAndTO
 * wires both ends.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.isolate.commands.creates.CreateLinkCommandWithIsolate;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ActivityDiagramMeta;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

import java.util.Iterator;

/**
 * The Class AdCreateControlFlowEdgeCommand.
 * 
 * Erzeugt eine Kante zwischen zwei Symbolen.
 */
public class AdCreateControlFlowEdgeCommand extends
	CreateLinkCommandWithIsolate<ADAbstractEdgeTO, ADAbstractNodeTO, ADAbstractNodeTO> {

    /**
     * Instantiates a new ad create control flow edge command.
     * 
     * @param sourceSymbol
     *            the source symbol
     */
    public AdCreateControlFlowEdgeCommand(final ADAbstractNodeTO sourceSymbol) {
	super(sourceSymbol);
    }

    @Override
    protected void setFromAndTO(final ADAbstractNodeTO sSource,
	    final ADAbstractNodeTO sTarget) {
	// Both ends come from the command's sourceSymbol and targetSymbol fields, and the link's
	// concrete class picks the cast; a link of any other class gets no ends.
	if (link instanceof ADCommentLinkTO) {
	    ((ADCommentLinkTO) link)
		    .setFromNode((ADCommentNodeTO) sourceSymbol);
	    ((ADCommentLinkTO) link)
		    .setToNode(targetSymbol);
	} else if (link instanceof ADEdgeTO) {
	    ((ADEdgeTO) link)
		    .setFromNode((ADNodeTO) sourceSymbol);
	    ((ADEdgeTO) link)
		    .setToNode(targetSymbol);
	}
    }

    @Override
    protected ADAbstractEdgeTO createEdgeTO() {
	// Only an exact match on ADCommentLinkTO yields a comment link; every other linkType gets a
	// plain ADEdgeTO.
	if (ADCommentLinkTO.class.equals(this.linkType)) {
	    return ActivityDiagramMeta.FACTORY.createADCommentLinkTO();
	}
	return ActivityDiagramMeta.FACTORY.createADEdgeTO();
    }

    @Override
    protected boolean linkToSelf() {
	// With no source there is nothing to compare, so a missing source never counts as a self link.
	if (sourceSymbol != null) {
	    return sourceSymbol.equals(targetSymbol);
	}
	return false;
    }

    @Override
    public boolean canExecute() {
	// The order of the checks matters: the target rule runs first, so even a comment source cannot
	// link to a non-node.
	if (!super.canExecute()) {
	    return false;
	}
	// only nodes can be the target of a link
	if (!(targetSymbol instanceof ADNodeTO)) {
	    return false;
	}
	// comment links are always allowed
	if (sourceSymbol instanceof ADCommentNodeTO) {
	    // A comment source returns here and skips both the duplicate check and
	    // AdTools.canCreateEdgeBetween.
	    return true;
	}
	// links from or to ADInterruptibleActionNodes skip the duplicate check
	if (!(sourceSymbol instanceof ADInterruptibleActionNodeTO)) {
	    if (!(this.targetSymbol instanceof ADInterruptibleActionNodeTO)) {
		// no duplicate links
		Iterator<? extends AbstractEdgeTO> iter = sourceSymbol.getOutEdges()
			.iterator();
		while (iter.hasNext()) {
		    AbstractEdgeTO l = iter.next();
		    if (l.getToNode().equals(this.targetSymbol)) {
			return false;
		    }
		}
		// The reverse direction also counts as a duplicate: if B already links to A, then linking
		// A to B is refused here.
		Iterator<? extends AbstractEdgeTO> iterIn = targetSymbol.getOutEdges()
			.iterator();
		while (iterIn.hasNext()) {
		    AbstractEdgeTO l = iterIn.next();
		    if (l.getToNode().equals(this.sourceSymbol)) {
			return false;
		    }
		}
	    }
	}
	if (sourceSymbol instanceof ADNodeTO
		&& this.targetSymbol instanceof ADNodeTO) {
	    ADNodeTO source = (ADNodeTO) sourceSymbol;
	    ADNodeTO target = (ADNodeTO) targetSymbol;
	    return AdTools.canCreateEdgeBetween(source,
		    target);
	}
	// Reached only when the source is neither a comment node nor an ADNodeTO.
	return false;
    }

    @Override
    public void execute() {
	// Nothing is created when the checks fail, so link keeps its previous value.
	if (canExecute()) {
	    link = createEdgeTO();
	    link.setLocalId(sourceSymbol.getDiagram()
		    .createNextLocalId());
	    setFromAndTO(sourceSymbol, targetSymbol);
	}
    }

}
