/*
 * An edge that starts at a comment node, narrowing the inherited fromNode getter to
 * ADCommentNodeTO and adding its setter.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;

/**
 * Implementation of ADCommentLinkTO.
 */
public class ADCommentLinkTOImpl extends ADAbstractEdgeTOImpl implements ADCommentLinkTO {

	public ADCommentNodeTO getFromNode() {
		return read("fromNode");
	}

	public void setFromNode(ADCommentNodeTO value) {
		write("fromNode", value);
	}
}
