/*
 * Opens a test activity in the activity-diagram editor, giving the editor id, the perspective to
 * use and the functional right that is required.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.TestActivityTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.IEditorInput;

/**
 * Command, das die AD-Area öffnet.
 */
public class OpenActivityDiagram extends AbstractOpenIn {

	/**
	 * Only TestActivityTO elements get an editor input; any other element yields null.
	 */
	public IEditorInput getEditorInput(Object element) {
		if (element instanceof TestActivityTO) {
			return new ExamElementEditorInput((TestActivityTO)element);
		}
		return null;
	}

	public String getPerspectiveId() {
		return "perspective.modeler.nonRestricted";
	}

	@Override
	public String getEditorId() {
		return "editor.ad.editActivityDiagram";
	}

	public FunctionalRight getRequiredFunctionalRight() {
		return FunctionalRight.OPEN_ACTIVITY_DIAGRAM;
	}
}
