/*
 * Names the rights that can be checked; one right is declared.
 */
package de.vw.exam.shared.ws1.types;

/**
 * Rights a user may have.
 */
public enum FunctionalRight {
	OPEN_ACTIVITY_DIAGRAM
}
