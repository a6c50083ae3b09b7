package de.vw.exam.shared.ws1.base;

/**
 * An attribute element.
 */
public interface AttributeTO extends ModelElementTO {
}
