/*
 * A comment node holding free text, whose outgoing edges are typed as comment links; the diagram
 * keeps such nodes in its comments list.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;

/**
 * Implementation of ADCommentNodeTO.
 */
public class ADCommentNodeTOImpl extends ADAbstractNodeTOImpl implements ADCommentNodeTO {

	public EList<ADCommentLinkTO> getOutEdges() {
		return read("outEdges");
	}

	public String getText() {
		return read("text");
	}

	public void setText(String value) {
		write("text", value);
	}
}
