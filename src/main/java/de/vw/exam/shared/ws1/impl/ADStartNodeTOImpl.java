package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADStartNodeTO;

/**
 * Implementation of ADStartNodeTO.
 */
public class ADStartNodeTOImpl extends ADNodeTOImpl implements ADStartNodeTO {
}
