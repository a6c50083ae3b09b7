/*
 * Cell editor that shows a counter value as a label between a down and an up button in a single
 * row. The buttons have no behaviour of their own; callers fetch them through the getters and
 * attach listeners, and the editor's value is always the label's text.
 */
package de.vw.exam.client.design.ad.edit;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SynchronizedBlockCellEditor extends CellEditor {

	private Label textLabel;
	private Composite composite;
	private Button downButton, upButton;

	/**
	 * The CellEditor constructor creates the control through createControl, so all widgets exist
	 * once it returns.
	 */
	public SynchronizedBlockCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	public SynchronizedBlockCellEditor(Composite parent, int style,
			String number) {
		this(parent, style);
		// This works only because the chained constructor has already built textLabel.
		textLabel.setText(number);
	}

	@Override
	protected Control createControl(Composite parent) {

		this.composite = new Composite(parent, SWT.NONE);
		// Three columns of unequal width hold, in order, the down button, the label and the up
		// button; only the label grabs extra space, so the buttons keep their natural width.
		GridLayout gl = new GridLayout(3, false);
		gl.horizontalSpacing = 5;
		this.composite.setLayout(gl);

		this.downButton = new Button(this.composite, SWT.CENTER);
		this.downButton.setText("down");

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.textLabel = new Label(this.composite, SWT.CENTER);
		this.textLabel.setLayoutData(gd);

		this.upButton = new Button(this.composite, SWT.CENTER);
		this.upButton.setText("up");

		return this.composite;
	}

	@Override
	protected Object doGetValue() {
		return this.textLabel.getText();
	}

	@Override
	protected void doSetFocus() {
		this.composite.setFocus();
	}

	@Override
	protected void doSetValue(Object value) {
		// value must be a String; any other type fails the cast.
		this.textLabel.setText((String) value);
	}

	@Override
	public Control getControl() {
		// Returns the same composite that createControl built.
		return this.composite;
	}

	public Button getDownButton() {
		return downButton;
	}

	public Button getUpButton() {
		return upButton;
	}

	public Label getTextLabel() {
		return textLabel;
	}
}
