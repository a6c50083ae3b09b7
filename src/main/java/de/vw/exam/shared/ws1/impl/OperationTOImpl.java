package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.OperationTO;

/**
 * Implementation of OperationTO.
 */
public class OperationTOImpl extends ModelElementTOImpl implements OperationTO {
}
