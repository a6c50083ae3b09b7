package de.vw.exam.shared.ws1.ad;

/**
 * An action calling an operation.
 */
public interface ADActionNodeTO extends ADAbstractOperationCallNodeTO {
}
