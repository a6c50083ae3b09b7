package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADActionNodeTO;

/**
 * Implementation of ADActionNodeTO.
 */
public class ADActionNodeTOImpl extends ADAbstractOperationCallNodeTOImpl implements ADActionNodeTO {
}
