/*
 * Base of flow nodes, adding outgoing flow edges, a report flag, an orientation and the enclosing
 * region.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;

/**
 * Base of the nodes of the activity flow.
 */
public abstract class ADNodeTOImpl extends ADAbstractNodeTOImpl implements ADNodeTO {

	/**
	 * No setter; outgoing edges are changed through the returned list.
	 */
	public EList<ADEdgeTO> getOutEdges() {
		return read("outEdges");
	}

	public boolean isDocumentStepInReport() {
		return read("documentStepInReport");
	}

	public void setDocumentStepInReport(boolean value) {
		write("documentStepInReport", value);
	}

	public OrientationKind getOrientation() {
		return read("orientation");
	}

	public void setOrientation(OrientationKind value) {
		write("orientation", value);
	}

	public ADAbstractRegionTO getRegion() {
		// Looks only at the direct container, unlike getDiagram, which climbs; a node not held
		// directly by a region gets null.
		return eContainer() instanceof ADAbstractRegionTO ? (ADAbstractRegionTO) eContainer() : null;
	}
}
