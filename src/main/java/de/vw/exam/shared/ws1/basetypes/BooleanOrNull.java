/*
 * Holds a flag as TRUE or FALSE, with Java null meaning not set.
 */
package de.vw.exam.shared.ws1.basetypes;

/**
 * A three-state flag; Java null means unset.
 */
public enum BooleanOrNull {
	TRUE, FALSE
}
