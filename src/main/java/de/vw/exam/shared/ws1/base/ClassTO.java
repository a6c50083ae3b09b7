package de.vw.exam.shared.ws1.base;

/**
 * A class element.
 */
public interface ClassTO extends ModelElementTO {
}
