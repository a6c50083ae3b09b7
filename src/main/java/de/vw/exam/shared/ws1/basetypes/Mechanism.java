/*
 * Lists the three ways an argument passes: IN, OUT or IN_OUT.
 */
package de.vw.exam.shared.ws1.basetypes;

/**
 * How an argument is passed.
 */
public enum Mechanism {
	IN, OUT, IN_OUT
}
