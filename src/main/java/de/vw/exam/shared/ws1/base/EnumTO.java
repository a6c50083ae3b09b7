package de.vw.exam.shared.ws1.base;

/**
 * An enum element.
 */
public interface EnumTO extends ModelElementTO {
}
