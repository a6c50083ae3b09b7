package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.EventTO;

/**
 * Implementation of EventTO.
 */
public class EventTOImpl extends ModelElementTOImpl implements EventTO {
}
