/*
 * A note that takes part in edges: its only outgoing edges are comment links, but it can receive
 * any edge kind.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;
import org.eclipse.emf.common.util.EList;

/**
 * A comment (note) of an activity diagram.
 */
public interface ADCommentNodeTO extends ADAbstractNodeTO, AbstractCommentTO {

	EList<ADCommentLinkTO> getOutEdges();
	EList<ADAbstractEdgeTO> getInEdges();
	ADActivityDiagramCTO getDiagram();
}
