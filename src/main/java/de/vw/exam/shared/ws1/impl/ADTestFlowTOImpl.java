package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADTestFlowTO;

/**
 * Implementation of ADTestFlowTO.
 */
public class ADTestFlowTOImpl extends ModelElementTOImpl implements ADTestFlowTO {
}
