package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADMultiStartNodeTO;

/**
 * Implementation of ADMultiStartNodeTO.
 */
public class ADMultiStartNodeTOImpl extends ADNodeTOImpl implements ADMultiStartNodeTO {
}
