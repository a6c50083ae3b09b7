/*
 * Runs the in-place editor for reference texts on a diagram part. GEF calls createCellEditorOn,
 * then initCellEditor, which loads getInitText, applies a zoomed font and wires modification and
 * drop callbacks to the subclass; bringDown ends the session and frees the font. The keepOpen flag
 * is shared with the cell editors: while it is set, losing focus does not end editing, which lets
 * openValueEditDialog show a modal dialog and write its result back. Subclasses supply the initial
 * value, the reactions to typing and drops, and the dialog.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.ui.celleditor.TypedIdStyledTextCellEditor;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit manager for typed-id texts. Its cell editor is a TypedIdStyledTextCellEditor, or,
 * with the dialog option, a TypedIdStyledTextWithDialogOptionCellEditor whose button opens the
 * value edit dialog. The committed value is an ExpandedReferencingStringTO. Drops of the local
 * selection onto the text go to doDrop.
 * 
 * @param <T> the value type of the value edit dialog
 */
public abstract class TypedIdStyledTextDirectEditManager<T> extends DirectEditManager {

	/**
	 * Fixed at construction; chooses which cell editor createCellEditorOn builds.
	 */
	private final boolean dialogOption;

	/**
	 * Kept in step with the superclass's locator; setLocator updates both.
	 */
	private CellEditorLocator locator;

	/**
	 * Read when the cell editor is created, so a change applies to the next editing session, not
	 * the open one.
	 */
	private int defaultStyle = SWT.SINGLE;

	/**
	 * Owned by the current session: created in initCellEditor, disposed in bringDown.
	 */
	private Font scaledFont;

	/** True while a completion list or the value dialog is open; the text then keeps its editor open on focus loss. */
	boolean keepOpen;

	/**
	 * Opens over the source figure's cell editor rectangle (see DirectEditFigure).
	 * 
	 * @param source the edited part
	 * @param textStyle the SWT style of the text
	 * @param dialogOption true for the variant with a value dialog button
	 */
	public TypedIdStyledTextDirectEditManager(GraphicalEditPart source, int textStyle, boolean dialogOption) {
		this(source, new TypedIdStyledTextCellEditorLocator(source.getFigure()), dialogOption);
		// Set after delegation, so it replaces the SWT.SINGLE default.
		this.defaultStyle = textStyle;
	}

	/**
	 * @param source the edited part
	 * @param locator places the editor
	 * @param dialogOption true for the variant with a value dialog button
	 */
	public TypedIdStyledTextDirectEditManager(GraphicalEditPart source, TypedIdStyledTextCellEditorLocator locator,
			boolean dialogOption) {
		super(source, TypedIdStyledTextCellEditor.class, locator);
		this.locator = locator;
		this.dialogOption = dialogOption;
	}

	/**
	 * Sets the SWT style of the text of the next editor.
	 * 
	 * @param style the style, e.g. SWT.SINGLE
	 */
	public void setDefaultStyle(int style) {
		this.defaultStyle = style;
	}

	public void setLocator(CellEditorLocator locator) {
		super.setLocator(locator);
		this.locator = locator;
	}

	/**
	 * @return the locator that places the editor
	 */
	protected CellEditorLocator getCellEditorLocator() {
		return locator;
	}

	protected TypedIdStyledTextCellEditor getCellEditor() {
		// The cast holds because both editors built in createCellEditorOn are
		// TypedIdStyledTextCellEditors.
		return (TypedIdStyledTextCellEditor) super.getCellEditor();
	}

	protected CellEditor createCellEditorOn(Composite composite) {
		// With the dialog option the cell editor checks keepOpen itself once the focus has
		// settled; otherwise this anonymous subclass ignores a focus loss while keepOpen is set.
		if (dialogOption) {
			return new TypedIdStyledTextWithDialogOptionCellEditor(composite, defaultStyle, this);
		}
		return new TypedIdStyledTextCellEditor(composite, defaultStyle) {
			protected void focusLost() {
				if (!keepOpen) {
					super.focusLost();
				}
			}
		};
	}

	/**
	 * Fills the editor with getInitText(), sets the figure's (zoomed) font, reports modifications
	 * to toDoAfterModified and accepts drops of the local selection (doDrop).
	 */
	protected void initCellEditor() {
		getCellEditor().setValue(getInitText());
		final TypedIdStyledText text = getCellEditor().getTypedIdStyledText();
		final IFigure figure = getEditPart().getFigure();
		// Same scaling as the plain text editor, e.g. a 9-point font at 200% zoom becomes 18
		// points.
		scaledFont = TextDirectEditManager.zoomedFont(figure);
		if (scaledFont != null) {
			text.setFont(scaledFont);
		}
		// Every change of the text, typed or pasted, reaches the subclass with the SWT event.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				toDoAfterModified(e);
			}
		});
		// SWT keeps at most one DropTarget per control, stored under DROP_TARGET_KEY, so an
		// existing one is reused instead of creating a second.
		DropTarget target = (DropTarget) text.getData(DND.DROP_TARGET_KEY);
		if (target == null) {
			target = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		}
		// Only drags carrying the local selection are accepted; other transfers are refused.
		target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		target.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
				// Forces a copy, so a drop never asks the source to remove the dragged item.
				event.detail = DND.DROP_COPY;
			}

			public void drop(DropTargetEvent event) {
				doDrop(event, getCellEditor().getTypedIdStyledText());
			}
		});
	}

	protected void bringDown() {
		// Cleared so the next session starts with normal focus handling even if this one ended
		// while a dialog or completion list held it open.
		keepOpen = false;
		super.bringDown();
		// Disposed after super.bringDown has disposed the text that still used the font.
		if (scaledFont != null) {
			scaledFont.dispose();
			scaledFont = null;
		}
	}

	/**
	 * Opens the value edit dialog for the edited part's model and puts its result into the text.
	 */
	void openValueEditDialog() {
		// A null dialog means the subclass offers none, and the button then does nothing.
		final BaseValueEditDialog<T> dialog = createArgumentValueEditDialog((ModelElementTO) getEditPart().getModel());
		if (dialog == null) {
			return;
		}
		// Set before the modal dialog takes the focus, so the text's focus loss does not commit
		// and close the editor.
		keepOpen = true;
		try {
			// setValue alone does not count as an edit, so setDirty(true) makes GEF build a
			// command on commit; Cancel, a null result or an editor already brought down leave the
			// text unchanged.
			if (dialog.open() == BaseValueEditDialog.OK && dialog.getResultValue() != null && getCellEditor() != null) {
				getCellEditor().setValue(dialog.getResultValue());
				setDirty(true);
			}
		} finally {
			// The finally block resets the flag even if the dialog throws.
			keepOpen = false;
		}
		// Focus returns to the text so typing can continue and a later focus loss ends the session
		// normally.
		if (getCellEditor() != null) {
			getCellEditor().getTypedIdStyledText().setFocus();
		}
	}

	/**
	 * Returns the start of the word before the caret: the index after the last delimiter before
	 * it, or 0.
	 * 
	 * @param uiString the text as shown
	 * @return the position where code completion inserts
	 */
	protected int findPositionForCodeCompletion(String uiString) {
		int result = 0;
		// y is the end of the selection, which is the caret when nothing is selected.
		final int caret = getCellEditor().getTypedIdStyledText().getSelection().y;
		// Example: text "f(a,bc" with the caret at 6; the last delimiter before it is ',' at index
		// 3, so the result is 4 and completion works on "bc". Without any delimiter the result
		// stays 0.
		for (int i = 0; i < caret && i < uiString.length(); i++) {
			if ("@()[]{},".indexOf(uiString.charAt(i)) >= 0) {
				result = i + 1;
			}
		}
		return result;
	}

	/**
	 * @return the text the editor starts with
	 */
	protected abstract ExpandedReferencingStringTO getInitText();

	/**
	 * Called after each modification of the text.
	 * 
	 * @param event the modify event; its widget is the TypedIdStyledText
	 */
	protected abstract void toDoAfterModified(ModifyEvent event);

	/**
	 * Handles a drop of the local selection (LocalSelectionTransfer) onto the text.
	 * 
	 * @param event the drop event
	 * @param targetText the text dropped on
	 */
	protected abstract void doDrop(DropTargetEvent event, TypedIdStyledText targetText);

	/**
	 * @param selElement the edited part's model
	 * @return the value edit dialog of the dialog option, or null for none
	 */
	protected abstract BaseValueEditDialog<T> createArgumentValueEditDialog(ModelElementTO selElement);
}
