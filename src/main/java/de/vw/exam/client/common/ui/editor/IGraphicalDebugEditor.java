package de.vw.exam.client.common.ui.editor;

import de.vw.exam.shared.ws1.anyeditor.AbstractEditableWithCreateNextLocalIdTO;

/**
 * A graphical editor in which the debugger selects and highlights the current location.
 */
public interface IGraphicalDebugEditor {

	/**
	 * Removes the old debug highlight and highlights the element at <tt>location</tt> (a typed id).
	 */
	void setDebugMarker(String location);

	/**
	 * @return the diagram shown in the editor
	 */
	AbstractEditableWithCreateNextLocalIdTO getDiagramCTO();
}
