package de.vw.exam.shared.ws1.ad;

/**
 * The fork of a join/fork region.
 */
public interface ADMultiStartNodeTO extends ADAbstractStartNodeTO {
}
