package de.vw.exam.shared.ws1.ad;

/**
 * A merge node.
 */
public interface ADMergeNodeTO extends ADNodeTO {
}
