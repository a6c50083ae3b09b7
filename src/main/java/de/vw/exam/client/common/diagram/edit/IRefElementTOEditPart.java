package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * An edit part whose symbol refers to a model element, e.g. a called operation or test flow.
 */
public interface IRefElementTOEditPart {

	/**
	 * @return the referred model element; may be null
	 */
	ModelElementTO getRefElementTO();
}
