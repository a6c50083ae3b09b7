package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.base.ClassTO;

/**
 * A class as referenced by an activity diagram.
 */
public interface ADClassTO extends ClassTO {
}
