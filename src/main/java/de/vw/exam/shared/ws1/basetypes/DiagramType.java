/*
 * Names the two diagram kinds, AD and SD, a main flow can use.
 */
package de.vw.exam.shared.ws1.basetypes;

/**
 * The kind of diagram implementing a main flow.
 */
public enum DiagramType {
	AD, SD
}
