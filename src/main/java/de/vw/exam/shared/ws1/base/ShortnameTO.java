package de.vw.exam.shared.ws1.base;

/**
 * A short name element.
 */
public interface ShortnameTO extends ModelElementTO {
}
