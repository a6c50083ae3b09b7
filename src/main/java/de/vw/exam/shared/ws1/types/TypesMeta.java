/*
 * Shares one TypesFactory as a constant, so callers need no instance of their own.
 */
package de.vw.exam.shared.ws1.types;

/**
 * Holds the factory of the text types.
 */
public interface TypesMeta {

	TypesFactory FACTORY = new TypesFactory();
}
