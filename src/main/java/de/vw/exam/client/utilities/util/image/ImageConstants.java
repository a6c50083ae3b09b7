/*
 * Fixed descriptors for the activity diagram plug-in's icons, all under icons/obj16 of the same
 * plug-in. As interface fields they are public, static and final. They only hold the two strings,
 * and the files are looked up when they are passed to ImageHelper.
 */
package de.vw.exam.client.utilities.util.image;

/**
 * The images of the activity diagram plug-in that are named in code.
 */
public interface ImageConstants {

	/** Id of the plug-in that holds these images. */
	String PLUGIN_ID = "de.vw.exam.client.design.ad";

	ExamImageDescriptor ACTIVITY_DIAGRAM = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/activity_diagram.gif");
	ExamImageDescriptor BREAKPOINT = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/breakpoint.gif");
	/**
	 * The breakpoint icons come in four variants: enabled or disabled, each with or without a
	 * condition.
	 */
	ExamImageDescriptor BREAKPOINT_CONDITION = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/breakpoint_condition.gif");
	ExamImageDescriptor BREAKPOINT_DISABLED = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/breakpoint_disabled.gif");
	ExamImageDescriptor BREAKPOINT_DISABLED_CONDITION = new ExamImageDescriptor(PLUGIN_ID,
			"icons/obj16/breakpoint_disabled_condition.gif");
	ExamImageDescriptor CLASS = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/class.gif");
	ExamImageDescriptor OPERATION = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/operation.gif");
	ExamImageDescriptor START_NODE = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/start_node.gif");
	ExamImageDescriptor END_NODE = new ExamImageDescriptor(PLUGIN_ID, "icons/obj16/end_node.gif");
}
