package de.vw.exam.shared.ws1.ad;

/**
 * A final node (the join in a join/fork region).
 */
public interface ADEndNodeTO extends ADNodeTO {
}
