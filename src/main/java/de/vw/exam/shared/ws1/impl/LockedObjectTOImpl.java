package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;

/**
 * Implementation of LockedObjectTO.
 */
public class LockedObjectTOImpl extends TOImpl implements LockedObjectTO {
}
