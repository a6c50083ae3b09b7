package de.vw.exam.shared.ws1.base;

/**
 * An operation element.
 */
public interface OperationTO extends ModelElementTO {
}
