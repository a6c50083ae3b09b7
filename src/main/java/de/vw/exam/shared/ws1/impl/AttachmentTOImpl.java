package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.base.AttachmentTO;

/**
 * Implementation of AttachmentTO.
 */
public class AttachmentTOImpl extends ModelElementTOImpl implements AttachmentTO {
}
