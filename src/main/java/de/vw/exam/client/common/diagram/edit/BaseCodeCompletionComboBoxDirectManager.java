/*
 * Shows a read-only completion list under the text editor of another direct edit manager (the
 * owner) and writes the chosen entry into the owner's text. Before calling show, the caller sets
 * the text range to replace and the typed prefix. show asks the subclass for proposals, keeps
 * those that match, sets the owner's keepOpen flag and opens the combo with its list dropped down.
 * A click or Enter commits the entry: it is mapped through fullNameValues, converted against the
 * subclass's fragments and pasted over the recorded range, and bringDown then closes the list and
 * returns focus to the owner.
 */
package de.vw.exam.client.common.diagram.edit;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Code completion for a typed-id direct edit manager (the owner): show() opens, below the owner's
 * editor, a list of the proposals of getItemsForDgm() that contain the start string. The chosen
 * proposal replaces the owner's text range set by setSelection (typed ids become references
 * again, resolved against fillArgumentValues()); the owner's editor stays open.
 */
public abstract class BaseCodeCompletionComboBoxDirectManager extends DirectEditManager {

	/** The diagram the proposals come from. */
	protected AbstractNodeDiagramTO diagram;

	/** Maps each proposal to the (database) text it inserts; filled by getItemsForDgm. */
	protected Map<String, String> fullNameValues = new HashMap<String, String>();

	private final TypedIdStyledTextDirectEditManager<?> owner;

	/**
	 * Start and end offsets in the owner's text that commit replaces; (0,0) until setSelection is
	 * called.
	 */
	private Point selection = new Point(0, 0);

	private String startUIString = "";

	/**
	 * The proposals now shown, in list order; commit maps the combo's selected index back into
	 * this array.
	 */
	private String[] items = new String[0];

	/**
	 * @param source the edited part
	 * @param figure the edited figure
	 * @param owner the typed-id manager whose text receives the completion
	 * @param diagram the diagram the proposals come from
	 */
	public BaseCodeCompletionComboBoxDirectManager(GraphicalEditPart source, IFigure figure,
			TypedIdStyledTextDirectEditManager<?> owner, AbstractNodeDiagramTO diagram) {
		// The null locator is replaced just below by one that reads the owner editor's bounds each
		// time it relocates.
		super(source, ComboBoxCellEditor.class, null);
		this.owner = owner;
		this.diagram = diagram;
		setLocator(new CellEditorLocator() {
			public void relocate(CellEditor celleditor) {
				final Control control = celleditor.getControl();
				final Rectangle b = BaseCodeCompletionComboBoxDirectManager.this.owner.getCellEditor().getControl()
						.getBounds();
				final Point pref = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Example: an owner editor at (10,20) with size 200x18 and a combo wanting 150x22
				// gives bounds (10,38,200,22), directly under the owner and at least as wide as
				// it.
				control.setBounds(b.x, b.y + b.height, Math.max(pref.x, b.width), pref.y);
			}
		});
	}

	/**
	 * @param selection the owner's text range (start, end) the chosen proposal replaces
	 */
	public void setSelection(Point selection) {
		this.selection = selection;
	}

	/**
	 * @param startUIString the text already typed; proposals must contain it
	 */
	public void setStartUIString(String startUIString) {
		this.startUIString = startUIString == null ? "" : startUIString;
	}

	/**
	 * Opens the list, unless there is no owner editor or no proposal.
	 */
	public void show() {
		// Without an open owner editor there is no text to complete into and nothing to place the
		// list under.
		if (owner.getCellEditor() == null) {
			return;
		}
		fullNameValues.clear();
		final List<String> all = getItemsForDgm();
		final List<String> matching = new ArrayList<String>();
		if (all != null) {
			for (String item : all) {
				// Case-insensitive substring match: with start "ab", the item "TabLe" matches; an
				// empty start matches every item.
				if (item.toLowerCase().contains(startUIString.toLowerCase())) {
					matching.add(item);
				}
			}
		}
		if (matching.isEmpty()) {
			return;
		}
		items = matching.toArray(new String[matching.size()]);
		// Set just before super.show and reset in bringDown, so it holds exactly while the list is
		// up.
		owner.keepOpen = true;
		super.show();
		// The combo opens with its drop-down already showing, so the proposals appear without
		// another click.
		if (getCellEditor() != null) {
			((CCombo) getCellEditor().getControl()).setListVisible(true);
		}
	}

	protected CellEditor createCellEditorOn(Composite composite) {
		return new ComboBoxCellEditor(composite, items, SWT.READ_ONLY);
	}

	/**
	 * A click or Enter in the list chooses the proposal.
	 */
	protected void initCellEditor() {
		final CCombo combo = (CCombo) getCellEditor().getControl();
		combo.setFont(ownerText().getFont());
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Ignored while the list is still visible; only a selection that arrives after the
				// list has closed commits.
				if (!combo.getListVisible()) {
					commit();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				commit();
			}
		});
	}

	/**
	 * Inserts the chosen proposal into the owner's text instead of sending a request.
	 */
	protected void commit() {
		if (getCellEditor() == null) {
			return;
		}
		// The ComboBoxCellEditor value is the selected index; -1 or an index out of range means
		// nothing was chosen, and the list is still closed below.
		final int index = ((Integer) getCellEditor().getValue()).intValue();
		final String item = index >= 0 && index < items.length ? items[index] : null;
		// Closed before inserting, so the owner's text has the focus again when it changes.
		bringDown();
		if (item != null && owner.getCellEditor() != null) {
			String value = fullNameValues.get(item);
			if (value == null) {
				value = item;
			}
			final TypedIdStyledText text = ownerText();
			text.setSelection(selection);
			// Converts the stored text to its reference form using the subclass's fragments, then
			// pastes it over the recorded range.
			text.handlePasteOrDrop(TypedIdUtil.convertDbTextToRefString(value,
					new ArrayList<TextFragmentTO>(fillArgumentValues())));
		}
	}

	/**
	 * Closes the list and gives the focus back to the owner's editor.
	 */
	protected void bringDown() {
		super.bringDown();
		owner.keepOpen = false;
		// The owner's text widget may already be disposed, so focus goes back only to a live
		// widget.
		if (owner.getCellEditor() != null && !ownerText().isDisposed()) {
			ownerText().setFocus();
		}
	}

	public void showFeedback() {
		// the edit part shows no feedback for completion lists
	}

	protected void eraseFeedback() {
		// see showFeedback
	}

	private TypedIdStyledText ownerText() {
		return owner.getCellEditor().getTypedIdStyledText();
	}

	/**
	 * @param text a proposal text
	 * @param names the proposals so far
	 * @return true if text is empty or already a proposal, so it is not proposed again
	 */
	protected boolean containsPlainText(String text, Collection<String> names) {
		// Example: with names {"a"}, "a", "" and null all return true, while "b" returns false.
		return text == null || text.length() == 0 || names.contains(text);
	}

	/**
	 * Returns the proposals, and fills fullNameValues with the text each one inserts.
	 * 
	 * @return the proposals, or null for none
	 */
	public abstract ArrayList<String> getItemsForDgm();

	/**
	 * @return the fragments whose references the inserted texts may contain
	 */
	protected abstract Set<TextFragmentTO> fillArgumentValues();
}
