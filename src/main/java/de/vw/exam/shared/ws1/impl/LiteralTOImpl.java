package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.LiteralTO;

/**
 * Implementation of LiteralTO.
 */
public class LiteralTOImpl extends ModelElementTOImpl implements LiteralTO {
}
