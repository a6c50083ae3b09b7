package de.vw.exam.shared.ws1.base;

/**
 * An attachment element.
 */
public interface AttachmentTO extends ModelElementTO {
}
