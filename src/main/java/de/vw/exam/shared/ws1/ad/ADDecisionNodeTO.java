package de.vw.exam.shared.ws1.ad;

/**
 * A decision node.
 */
public interface ADDecisionNodeTO extends ADNodeTO {
}
