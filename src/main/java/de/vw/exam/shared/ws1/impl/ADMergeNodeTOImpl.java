package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;

/**
 * Implementation of ADMergeNodeTO.
 */
public class ADMergeNodeTOImpl extends ADNodeTOImpl implements ADMergeNodeTO {
}
