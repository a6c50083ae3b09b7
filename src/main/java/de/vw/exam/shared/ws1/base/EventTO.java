package de.vw.exam.shared.ws1.base;

/**
 * An event element.
 */
public interface EventTO extends ModelElementTO {
}
