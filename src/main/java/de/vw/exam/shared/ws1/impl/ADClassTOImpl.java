package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.ad.ADClassTO;

/**
 * Implementation of ADClassTO.
 */
public class ADClassTOImpl extends ClassTOImpl implements ADClassTO {
}
