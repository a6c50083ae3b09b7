package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * A test flow as referenced by an activity diagram.
 */
public interface ADTestFlowTO extends ModelElementTO {
}
