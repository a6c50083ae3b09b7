/*
 * A region started by a plain ADStartNodeTO; the diagram root is of this type.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * A sub-activity region; the diagram root is one.
 */
public interface ADSubActivityRegionTO extends ADAbstractRegionTO {

	ADStartNodeTO getStartNode();
}
