package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.ActivityDiagramTO;

/**
 * Implementation of ActivityDiagramTO.
 */
public class ActivityDiagramTOImpl extends ModelElementTOImpl implements ActivityDiagramTO {
}
