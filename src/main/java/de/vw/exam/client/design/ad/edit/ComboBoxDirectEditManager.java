package de.vw.exam.client.design.ad.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit manager that offers a fixed list of items in a combo box. Picking an item commits at
 * once.
 */
public class ComboBoxDirectEditManager extends DirectEditManager {

	private String[] items;

	/**
	 * The style and the items must be set before show, because createCellEditorOn reads them when
	 * the editor is created.
	 */
	private int style = SWT.NONE;

	private Font scaledFont;

	private final IFigure figure;

	private SelectionListener selectionListener;

	/**
	 * 
	 * Constructor.
	 * 
	 * @param source the edit part being edited
	 * @param editorType the cell editor type
	 * @param figure the figure the editor is placed on
	 */
	public ComboBoxDirectEditManager(final GraphicalEditPart source, final Class<? extends ComboBoxCellEditor> editorType,
			final IFigure figure) {
		super(source, editorType, new ComboBoxCellEditorLocator(figure));
		this.figure = figure;
	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param source the edit part being edited
	 * @param figure the figure the editor is placed on
	 */
	public ComboBoxDirectEditManager(final GraphicalEditPart source, final IFigure figure) {
		this(source, ComboBoxCellEditor.class, figure);
	}

	/**
	 * 
	 * Constructor.
	 * 
	 * @param source the edit part being edited
	 */
	public ComboBoxDirectEditManager(final GraphicalEditPart source) {
		this(source, source.getFigure());
	}

	@Override
	protected ComboBoxCellEditor getCellEditor() {
		return (ComboBoxCellEditor) super.getCellEditor();
	}// getCellEditor

	/*
	 * (non-Javadoc) Initializes the cell editor.
	 * 
	 * @see org.eclipse.gef.tools.DirectEditManager#initCellEditor()
	 */
	@Override
	protected void initCellEditor() {
		final CCombo combo = (CCombo) getCellEditor().getControl();
		/*
		 * Set editor's font to the figure's font, scaled to device coordinates.
		 */
		scaledFont = figure.getFont();
		// Only the first FontData entry is used.
		FontData data = scaledFont.getFontData()[0];
		// The font height is put into a Dimension so it is scaled by the viewer zoom. For example,
		// 10 at 200% becomes 20.
		Dimension fontSize = new Dimension(0, data.getHeight());
		/* Convert to Device coordinates */
		figure.translateToAbsolute(fontSize);
		data.setHeight(fontSize.height);
		// This manager owns the new font and disposes of it in bringDown.
		scaledFont = new Font(null, data);
		/*
		 * Set editor's font.
		 */
		combo.setFont(scaledFont);

		// A selection or a default selection (Enter) commits immediately, with no separate confirm
		// step.
		selectionListener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// The editor is marked dirty so that commit sends the request even if the same
				// item is picked again.
				setDirty(true);
				commit();
			}
		};
		combo.addSelectionListener(selectionListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DirectEditManager#createCellEditorOn(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected CellEditor createCellEditorOn(Composite composite) {
		return new ComboBoxCellEditor(composite, this.getItems(), this.getStyle());
	}// createCellEditorOn

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.tools.DirectEditManager#bringDown()
	 */
	@Override
	protected void bringDown() {
		/* Remove the selection listener from the editor widget. */
		if (getCellEditor() != null) {
			// The listener is removed before super.bringDown, while the combo still exists.
			CCombo combo = (CCombo) getCellEditor().getControl();
			if (selectionListener != null) {
				combo.removeSelectionListener(selectionListener);
			}// if
		}// if

		if (scaledFont != null) {
			scaledFont.dispose();
		}// if
		super.bringDown();
	}// bringDown

	/**
	 * @return {@link ComboBoxDirectEditManager#items}
	 */
	public String[] getItems() {
		return items;
	}// getItems

	/**
	 * The items which will be displayed by the editor.
	 * 
	 * @param items the items
	 */
	public void setItems(final String[] items) {
		// The array is stored as given, not copied.
		this.items = items;
	}// setItems

	/**
	 * @return {@link ComboBoxDirectEditManager#style}
	 */
	public int getStyle() {
		return style;
	}// getStyle

	/**
	 * The style bits used for the {@link ComboBoxCellEditor}.
	 * 
	 * @param style the style bits
	 */
	public void setStyle(final int style) {
		this.style = style;
	}// setStyle

}// ComboBoxDirectEditManager
