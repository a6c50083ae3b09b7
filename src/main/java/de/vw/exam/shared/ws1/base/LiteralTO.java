package de.vw.exam.shared.ws1.base;

/**
 * An enum literal element.
 */
public interface LiteralTO extends ModelElementTO {
}
