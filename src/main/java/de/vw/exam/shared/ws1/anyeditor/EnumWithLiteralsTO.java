/*
 * Adds to an enum element the EList of its LiteralTO literals; there is no setter, so the list is
 * edited in place.
 */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.EnumTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import org.eclipse.emf.common.util.EList;

/**
 * An enum together with its literals.
 */
public interface EnumWithLiteralsTO extends EnumTO {

	EList<LiteralTO> getLiterals();
}
