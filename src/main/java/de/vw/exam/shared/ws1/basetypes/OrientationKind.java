/*
 * Gives the four compass directions a join/fork region can flow toward.
 */
package de.vw.exam.shared.ws1.basetypes;

/**
 * The direction a join/fork region flows to.
 */
public enum OrientationKind {
	TO_SOUTH, TO_NORTH, TO_EAST, TO_WEST
}
