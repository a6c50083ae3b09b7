/*
 * Exposes a test flow's implementation diagram type, read reflectively from the feature of that
 * name.
 */
package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.DiagramType;

/**
 * A test flow.
 */
public class TestFlowTOImpl extends ModelElementTOImpl implements TestFlowTO {

	public DiagramType getImplementationDiagramType() {
		return read("implementationDiagramType");
	}
}
