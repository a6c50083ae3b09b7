package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADEndNodeTO;

/**
 * Implementation of ADEndNodeTO.
 */
public class ADEndNodeTOImpl extends ADNodeTOImpl implements ADEndNodeTO {
}
