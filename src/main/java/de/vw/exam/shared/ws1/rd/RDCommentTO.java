package de.vw.exam.shared.ws1.rd;

import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;

/**
 * A comment symbol of a requirement diagram.
 */
public interface RDCommentTO extends AbstractCommentTO {
}
