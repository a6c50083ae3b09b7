/*
 * A browser element for a main flow that reports which DiagramType, AD or SD, implements it.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.DiagramType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/**
 * A main flow whose implementation is a diagram.
 */
public interface MainFlowBaseTO extends BrowserElementTO {

	DiagramType getImplementationDiagramType();
}
