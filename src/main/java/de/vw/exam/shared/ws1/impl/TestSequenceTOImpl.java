package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.TestSequenceTO;

/**
 * Implementation of TestSequenceTO.
 */
public class TestSequenceTOImpl extends ModelElementTOImpl implements TestSequenceTO {
}
