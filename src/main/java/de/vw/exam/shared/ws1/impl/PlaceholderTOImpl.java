package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.PlaceholderTO;

/**
 * Implementation of PlaceholderTO.
 */
public class PlaceholderTOImpl extends ModelElementTOImpl implements PlaceholderTO {
}
