package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.TestActivityTO;

/**
 * Implementation of TestActivityTO.
 */
public class TestActivityTOImpl extends ModelElementTOImpl implements TestActivityTO {
}
