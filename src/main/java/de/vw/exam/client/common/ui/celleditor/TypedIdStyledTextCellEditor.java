/*
 * Lets a table or tree cell be edited in a styled text with typed-id references. Every edit marks
 * the editor dirty and reports a change, except while doSetValue fills the text. Keys and focus
 * are routed to CellEditor's apply and cancel handling.
 */
package de.vw.exam.client.common.ui.celleditor;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor over a {@link TypedIdStyledText}. Its control is that text, and its value is an
 * ExpandedReferencingStringTO (the text with its references) or null.
 */
public class TypedIdStyledTextCellEditor extends CellEditor {

	/** The styled text; subclasses that wrap it in another control set it through createTypedIdStyledText. */
	protected TypedIdStyledText text;

	/** True while doSetValue fills the text, so that no edit is reported. */
	private boolean settingValue;

	public TypedIdStyledTextCellEditor(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * @return the styled text
	 */
	public TypedIdStyledText getTypedIdStyledText() {
		return text;
	}

	@Override
	protected Control createControl(final Composite parent) {
		// CellEditor's constructor calls this, so text is set before this class's constructor body
		// runs.
		return createTypedIdStyledText(parent);
	}

	/**
	 * Creates the styled text in <tt>parent</tt> with the editing keys: Enter applies (single
	 * line), Escape cancels, and leaving the text applies.
	 */
	protected TypedIdStyledText createTypedIdStyledText(final Composite parent) {
		text = new TypedIdStyledText(parent, getStyle());
		text.setFont(parent.getFont());
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				// Without the flag, loading a value would look like a user edit and would mark the
				// editor dirty.
				if (!settingValue) {
					markDirty();
					valueChanged(true, true);
				}
			}
		});
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				// In a multi-line text a plain Enter inserts a line break; Ctrl+Enter, or Enter in
				// a single-line text, goes to keyReleaseOccured, which applies the value, while
				// Escape there cancels.
				if (e.character == '\r' && (getStyle() & SWT.MULTI) != 0 && (e.stateMask & SWT.CTRL) == 0) {
					return;
				}
				keyReleaseOccured(e);
			}
		});
		text.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(final TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
					// Stops Escape and Enter from traversing, for example closing a dialog or
					// moving focus, so that the key listener above handles them.
					e.doit = false;
				}
			}
		});
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				TypedIdStyledTextCellEditor.this.focusLost();
			}
		});
		return text;
	}

	@Override
	protected Object doGetValue() {
		// Null once the control no longer exists.
		if (text == null || text.isDisposed()) {
			return null;
		}
		return text.toExamExpressionTO();
	}

	@Override
	protected void doSetFocus() {
		if (text != null && !text.isDisposed()) {
			text.setFocus();
			// Places the caret after the last character instead of selecting the text.
			text.setSelection(text.getCharCount());
		}
	}

	@Override
	protected void doSetValue(final Object value) {
		settingValue = true;
		try {
			// The value must be an ExpandedReferencingStringTO or null; any other type throws
			// ClassCastException.
			text.setValue((ExpandedReferencingStringTO) value);
		} finally {
			settingValue = false;
		}
	}
}
