/*
 * Common view of flow nodes and comment nodes: inEdges accepts any edge kind, while getOutEdges is
 * a wildcard list that subtypes narrow, so nothing can be added to it through this type.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import org.eclipse.emf.common.util.EList;

/**
 * A node of an activity diagram (an ADNodeTO or a comment).
 */
public interface ADAbstractNodeTO extends AbstractNodeTO {

	String getLocalId();
	void setLocalId(String value);
	int getWidth();
	void setWidth(int value);
	int getHeight();
	void setHeight(int value);
	EList<ADAbstractEdgeTO> getInEdges();
	EList<? extends ADAbstractEdgeTO> getOutEdges();
	ADActivityDiagramCTO getDiagram();
}
