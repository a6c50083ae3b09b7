/*
 * Adds the recorded expression's display text as a watch expression to the debug platform's
 * expression manager, which the Expressions view lists. The action starts disabled and is enabled
 * whenever the part has a graphical viewer. Run does nothing until a subclass has recorded an
 * expression.
 */
package de.vw.exam.client.common.diagram.actions;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Puts the expression of the selected diagram item on the debugger's watch list. Subclasses set
 * {@link #expression} while calculating the enablement.
 */
public class ExamWatchExpressionAction extends AbstractEXAMSelectionAction {

	/** Id and text of the action. */
	public static final String ID = "Watch";

	/** The expression to watch, recorded for the current selection. */
	protected ExamExpressionTO expression;

	/**
	 * @param part the workbench part
	 */
	public ExamWatchExpressionAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected void init() {
		super.init();
		setText(ID);
		setId(ID);
		// The action stays disabled until the first selection change recalculates its enablement.
		setEnabled(false);
	}

	/** The graphical viewer of the part, or null. */
	protected GraphicalViewer getViewer() {
		// The workbench part is adapted, so a part without a graphical viewer returns null here.
		return (GraphicalViewer) getWorkbenchPart().getAdapter(GraphicalViewer.class);
	}

	/** Enabled when the part has a graphical viewer. */
	@Override
	protected boolean calculateEnabled() {
		// Enablement depends only on the viewer, not on whether an expression was recorded; that
		// gap is covered by the null check in run.
		return getViewer() != null;
	}

	@Override
	public void run() {
		if (expression == null) {
			return;
		}
		IExpressionManager manager = DebugPlugin.getDefault().getExpressionManager();
		// Only the display text is handed over, so the watch list holds a new expression built
		// from that text, not the ExamExpressionTO.
		manager.addExpression(manager.newWatchExpression(expression.getDisplayText()));
	}
}
