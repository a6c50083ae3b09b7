package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.AttributeTO;

/**
 * Implementation of AttributeTO.
 */
public class AttributeTOImpl extends ModelElementTOImpl implements AttributeTO {
}
