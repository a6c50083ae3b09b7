package de.vw.exam.shared.ws1.base;

/**
 * A test sequence element.
 */
public interface TestSequenceTO extends ModelElementTO {
}
