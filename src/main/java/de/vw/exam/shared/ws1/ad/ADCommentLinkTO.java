/*
 * The source is a comment node; setting it moves the link into that comment's outEdges.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * A link from a comment to a node.
 */
public interface ADCommentLinkTO extends ADAbstractEdgeTO {

	ADCommentNodeTO getFromNode();
	void setFromNode(ADCommentNodeTO value);
}
