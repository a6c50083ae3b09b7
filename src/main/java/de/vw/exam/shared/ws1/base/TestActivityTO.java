package de.vw.exam.shared.ws1.base;

/**
 * A test activity element.
 */
public interface TestActivityTO extends ModelElementTO {
}
