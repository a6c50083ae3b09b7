package de.vw.exam.shared.ws1.impl;

import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * A qualified name.
 */
public class FullnameTOImpl extends ExpandedReferencingStringTOImpl implements FullnameTO {
}
