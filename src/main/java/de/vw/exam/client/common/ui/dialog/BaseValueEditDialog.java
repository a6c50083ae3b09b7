/*
 * Shows a resizable dialog with a header (image and label) above a multi-line styled text that
 * edits one expression value. The subclass supplies the title, type, image, label, value and
 * owning element. createDialogArea fills the text, and OK converts the text into the result before
 * the dialog closes.
 */
package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that edits a value of a model object type (list, dict, range, multi enum) as a text with
 * typed-id references. After OK, {@link #getResultValue()} holds the edited value.
 *
 * @param <T> the TO whose value is edited
 */
public abstract class BaseValueEditDialog<T> extends TrayDialog {

	/** The TO whose value is edited. */
	protected T valueTO;

	/** The Python type of the value; set when the dialog area is built. */
	protected PythonType realKind;

	/**
	 * Created in createDialogArea and read in okPressed.
	 */
	private TypedIdStyledText valueText;

	/**
	 * Stays null after Cancel, because okPressed is its only writer.
	 */
	private ExamExpressionTO resultValue;

	public BaseValueEditDialog(final Shell parentShell, final T valueTO) {
		super(parentShell);
		this.valueTO = valueTO;
		// Adds resizing to the inherited shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Sets the title of the shell. */
	protected abstract void setShellTitle();

	/** @return the expected Python type of the value */
	protected abstract PythonType getPythonType();

	/** @return the image shown beside the value label */
	protected abstract Image getClassImage();

	/** @return a copy of the value to edit, or null */
	protected abstract ExamExpressionTO getValue();

	/** @return the text of the value label */
	protected abstract String getValueLabelText();

	/** @return the model element the value belongs to */
	protected abstract ModelElementTO getElementFromValue();

	/**
	 * @return the value edited in a dialog closed with OK, otherwise null
	 */
	public ExamExpressionTO getResultValue() {
		return resultValue;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		setShellTitle();
		// realKind is set only here, so code running before the dialog area is built sees null.
		realKind = getPythonType();
		final Composite header = new Composite(area, SWT.NONE);
		header.setLayout(new GridLayout(2, false));
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final Label image = new Label(header, SWT.NONE);
		image.setImage(getClassImage());
		final Label label = new Label(header, SWT.WRAP);
		label.setText(getValueLabelText());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		valueText = new TypedIdStyledText(area, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		valueText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Fills the text with the subclass's value; a null value is passed on as it is.
		valueText.setValue(getValue());
		final ModelElementTO element = getElementFromValue();
		// The tooltip shows the owning element's full name, only when both the element and its
		// full name exist.
		if (element != null && element.getFullname() != null) {
			valueText.setToolTipText(element.getFullname().getDisplayText());
		}
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// A fixed size that ignores the computed size of the contents.
		return new Point(450, 300);
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed, which closes the dialog and disposes the text.
		resultValue = TypedIdUtil.convertToExamExpressionTO(valueText.toExamExpressionTO());
		super.okPressed();
	}
}
