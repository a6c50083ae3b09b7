/*
 * Edits a node breakpoint's enabled flag and condition. The values are read from the breakpoint
 * when the page is built and written back on OK.
 */
package de.vw.exam.client.common.core.debug;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page of a node breakpoint: whether it is enabled, and its condition.
 */
public class ExamBreakpointPropertyPage extends PropertyPage {

	private Button enabledButton;

	private Text conditionText;

	/**
	 * The page's element is either the breakpoint itself or something that adapts to it; any other
	 * element yields null.
	 */
	private IExamBreakpoint getBreakpoint() {
		if (getElement() instanceof IExamBreakpoint) {
			return (IExamBreakpoint) getElement();
		}
		return getElement().getAdapter(IExamBreakpoint.class);
	}

	@Override
	protected Control createContents(final Composite parent) {
		// Only OK and Cancel remain, so changes are applied in performOk alone.
		noDefaultAndApplyButton();
		final Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(1, false));
		final IExamBreakpoint bp = getBreakpoint();
		enabledButton = new Button(c, SWT.CHECK);
		enabledButton.setText("Enabled");
		new Label(c, SWT.NONE).setText("Condition (empty for none):");
		conditionText = new Text(c, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 60;
		gd.widthHint = 300;
		conditionText.setLayoutData(gd);
		try {
			enabledButton.setSelection(bp.isEnabled());
			conditionText.setText(bp.getCondition() == null ? "" : bp.getCondition());
		} catch (CoreException e) {
			Log.logger(this).error("Read breakpoint", e);
		}
		return c;
	}

	@Override
	public boolean performOk() {
		final IExamBreakpoint bp = getBreakpoint();
		try {
			// The enabled flag is written before the condition, so when setting the condition
			// fails, the new enabled state is already stored.
			bp.setEnabled(enabledButton.getSelection());
			// Trimming turns a condition of only whitespace into "", which the breakpoint treats
			// as no condition.
			bp.setCondition(conditionText.getText().trim());
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
			// Returning false keeps the page open with the error message shown.
			return false;
		}
		return true;
	}
}
