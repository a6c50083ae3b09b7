/*
 * A flow node, owned by a region or, as the root, by the diagram, that owns its outgoing control
 * edges; its orientation reads TO_SOUTH when unset, and its incoming edges can be of either kind.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.basetypes.OrientationKind;
import org.eclipse.emf.common.util.EList;

/**
 * A node of the activity flow.
 */
public interface ADNodeTO extends ADAbstractNodeTO {

	/** The region containing this node, or null (the diagram root and detached nodes). */
	ADAbstractRegionTO getRegion();
	boolean isDocumentStepInReport();
	void setDocumentStepInReport(boolean value);
	OrientationKind getOrientation();
	void setOrientation(OrientationKind value);
	EList<ADEdgeTO> getOutEdges();
	EList<ADAbstractEdgeTO> getInEdges();
}
