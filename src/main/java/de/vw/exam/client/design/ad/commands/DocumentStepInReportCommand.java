package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.client.design.ad.actions.DocumentStepInReportAction;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import java.util.ArrayList;

/**
 * Vermerkt den ausgewählten AD-Schritt im Report.
 */
public class DocumentStepInReportCommand extends TransactionalCommand {
	private final ArrayList<Object> stepsToComment = new ArrayList<Object>();
	private final ArrayList<ADNodeTO> nodes = new ArrayList<ADNodeTO>();
	private DocumentStepInReportAction action;
	private boolean value;

	public DocumentStepInReportCommand(DocumentStepInReportAction action, boolean value) {
		super("Element Documented In Report");
		this.action = action;
		this.value = value;
	}
	
	/**
	 * Only ADNodeTO elements whose flag differs from the value are changed, so undo restores each
	 * node's own flag. Other added objects stay in stepsToComment but are ignored.
	 */
	public void execute() {
		for (Object o : stepsToComment) {
			if (o instanceof ADNodeTO && ((ADNodeTO) o).isDocumentStepInReport() != value) {
				nodes.add((ADNodeTO)o);
			}
		}
		redo();
	}
	
	public boolean addElements(Object stepToComment) {
		return stepsToComment.add(stepToComment);
	}
	
	public ArrayList<Object> getElements() {
		return stepsToComment;
	}
	
	@Override
	public boolean canExecute() {
		// This counts every added element, so a selection without any ADNodeTO still executes and
		// just refreshes the action.
		if (!stepsToComment.isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean canUndo() {
		return true;
	}

	
	@Override
	public void redo() {
		for (ADNodeTO node : nodes) {
			node.setDocumentStepInReport(value);
		}

		// The action is refreshed so that its checked state follows the new flag.
		action.update();
	}
	
	
	@Override
	public void undo() {
		for (ADNodeTO node : nodes) {
			node.setDocumentStepInReport(!value);
		}
		
		action.update();
	}
}
