/*
 * Holds fixed label texts, default values and pixel sizes for the activity diagram editor. As
 * interface fields they are implicitly public static final, and their values are inlined into
 * classes that use them, so those classes need recompiling after a change.
 */
package de.vw.exam.client.design.ad.util;

public interface AdConstants {
    String EMPTY_STRING = "";

    String ELSE_STRING = "else";

    String TIME_OUT = "time out";

    String NEW_LINE = "\n";

    int CONTAINER_WIDTH = 300;

    int CONTAINER_HEIGHT = 200;

    int START_NODE_WIDTH = 28;

    int START_NODE_HEIGHT = 28;

    int END_NODE_WIDTH = 25;

    int END_NODE_HEIGHT = 25;

    int DECISION_MERGE_WIDTH = 60;

    int DECISION_MERGE_HEIGHT = 60;

    String SYNC_BLOCK_DEFAULT_VALUE = "1";

    int FORK_JOIN_HEIGHT = 8;

    String INTERRUPTIBLE_ACTION_STEREOTYPE = "\u00abinterruptibleAction\u00bb";

    /**
     * AdTools.isControlJoin compares an end node's list index with this, so only the first end
     * node of a fork/join region counts as a join.
     */
    int LEFT_CORNER = 0;

    String CLASS_AND_OPERATION_REF_SEPARATOR = ".";

    int LABELCOMPOSITE_SPACING = 5;

    int LABELCOMPOSITE_GAP = 2;

    String MERGE_LABEL = "merge";

    String DECISION_LABEL = "decision";

    String SYNCHRONIZED_BLOCK_NAME = "SynchronizedRegion";

    String SYNCHRONIZED_BLOCK_DEFAULT_VALUE = "1";

    int LABEL_CONTROL_FLOW_EDGE_SPACING = 10;

    int SYNCHRONIZED_BLOCK_LABEL_NAME_HEIGHT = 15;

    int GUARD_CONDITION_LINE_LENGTH = 100;

    int EVENT_DATA_NAME_LABEL_MIN_WIDTH = 30;
}
