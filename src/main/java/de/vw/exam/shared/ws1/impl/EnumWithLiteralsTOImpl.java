/*
 * Adds the literal list to an enum element, read from the literals feature and edited in place
 * because there is no setter.
 */
package de.vw.exam.shared.ws1.impl;

import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.anyeditor.EnumWithLiteralsTO;
import de.vw.exam.shared.ws1.base.LiteralTO;

/**
 * An enum with its literals.
 */
public class EnumWithLiteralsTOImpl extends EnumTOImpl implements EnumWithLiteralsTO {

	public EList<LiteralTO> getLiterals() {
		return read("literals");
	}
}
