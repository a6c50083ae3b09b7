package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;

/**
 * Implementation of ADDecisionNodeTO.
 */
public class ADDecisionNodeTOImpl extends ADNodeTOImpl implements ADDecisionNodeTO {
}
