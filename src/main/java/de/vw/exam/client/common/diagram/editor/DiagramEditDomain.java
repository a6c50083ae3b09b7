/*
 * Hands out the model object for a diagram item about to be created, with null meaning Cancel.
 * Both openDialog defaults return their argument, so without an override creation goes ahead with
 * the class or kind itself as model object and is never cancelled.
 */
package de.vw.exam.client.common.diagram.editor;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Edit domain of a DiagramEditor. The creation tools ask it, through openDialog, for the model
 * object of a new diagram item. Double clicks keep GEF's handling (an open request to the part
 * under the mouse).
 */
public class DiagramEditDomain extends TransactionalEditDomain {

	/**
	 * @param editor the editor of this domain
	 */
	public DiagramEditDomain(DiagramEditor<?> editor) {
		super(editor);
	}

	@Override
	public DiagramEditor<?> getEditorPart() {
		return (DiagramEditor<?>) super.getEditorPart();
	}

	/**
	 * Returns the model object for a new item of the given class: the dialog's result, null on
	 * Cancel. This default opens no dialog and returns the class.
	 */
	protected Object openDialog(Class<?> clsType) {
		// Never null, so this default never cancels.
		return clsType;
	}

	/**
	 * Returns the model object for a new item of the given kind, null on Cancel. This default
	 * opens no dialog and returns the kind.
	 */
	protected Object openDialog(ElementKind kind) {
		return kind;
	}
}
