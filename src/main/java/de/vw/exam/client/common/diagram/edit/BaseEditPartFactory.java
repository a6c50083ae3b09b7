/*
 * Creates the GEF edit parts of one diagram editor. createEditPart asks the subclass first, and
 * only if it returns null does a comment model become a NoteEditPart and an edge model become a
 * NoteLinkEditPart. Any part made is given its model here, which is why createEditPartFor must not
 * set it.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Edit part factory of a diagram. The diagram's own parts come from createEditPartFor; notes and
 * the links the diagram leaves without a part (note links) get the common note parts. Every part
 * gets its model set here.
 */
public abstract class BaseEditPartFactory implements EditPartFactory {

	private final DiagramEditor<?> dgmEditor;

	/**
	 * @param dgmEditor the editor of the parts
	 */
	public BaseEditPartFactory(DiagramEditor<?> dgmEditor) {
		this.dgmEditor = dgmEditor;
	}

	/**
	 * @return the editor of the parts
	 */
	protected DiagramEditor<?> getDiagramEditor() {
		return dgmEditor;
	}

	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = createEditPartFor(context, model);
		// Any edge the subclass does not claim is drawn as a note link; any other model the
		// subclass does not claim gives null.
		if (part == null && model instanceof AbstractCommentTO) {
			// The factory passes itself, so the note can call createNodeEditPolicy to get its link
			// policy.
			part = new NoteEditPart(getDiagramEditor(), this);
		} else if (part == null && model instanceof AbstractEdgeTO) {
			part = new NoteLinkEditPart(getDiagramEditor());
		}
		if (part != null) {
			part.setModel(model);
		}
		return part;
	}

	/**
	 * Creates the diagram-specific part of a model object, without setting its model.
	 * 
	 * @param context the parent part
	 * @param model the model object
	 * @return the part, or null if the diagram has no part for it
	 */
	protected abstract EditPart createEditPartFor(EditPart context, Object model);

	/**
	 * @return the policy that lets links start and end at notes; null if notes take no links
	 */
	protected NodeEditPolicy createNodeEditPolicy() {
		return null;
	}
}
