package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.EnumTO;

/**
 * Implementation of EnumTO.
 */
public class EnumTOImpl extends ModelElementTOImpl implements EnumTO {
}
