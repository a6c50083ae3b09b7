package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.ShortnameTO;

/**
 * Implementation of ShortnameTO.
 */
public class ShortnameTOImpl extends ModelElementTOImpl implements ShortnameTO {
}
