package de.vw.exam.shared.ws1.ad;

/**
 * The initial node of a sub-activity or synchronized region.
 */
public interface ADStartNodeTO extends ADAbstractStartNodeTO {
}
