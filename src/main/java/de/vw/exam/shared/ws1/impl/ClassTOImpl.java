package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.ClassTO;

/**
 * Implementation of ClassTO.
 */
public class ClassTOImpl extends ModelElementTOImpl implements ClassTO {
}
