package de.vw.exam.shared.ws1.base;

/**
 * A placeholder element.
 */
public interface PlaceholderTO extends ModelElementTO {
}
