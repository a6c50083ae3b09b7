/*
 * Places the counter cell editor over a diagram figure. relocate validates the layout, picks a
 * rectangle in figure coordinates according to the figure type, converts it to absolute
 * coordinates, and sets the editor's SWT bounds from its x, y and width with a fixed height of 35.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.figures.DirectEditFigure;
import de.vw.exam.client.design.ad.figure.SynchronizedRegionFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class SynchronizedBlockCellEditorLocator implements CellEditorLocator {

  private final IFigure figure;

  /**
   * Fixed pixel height given to the editor, whatever the height of the chosen rectangle.
   */
  private static final int DEFAULT_HEIGHT = 35;

  public SynchronizedBlockCellEditorLocator(IFigure figure) {
    super();
    this.figure = figure;
  }

  @Override
  public void relocate(CellEditor celleditor) {

    IFigure fig = getFigure();
    // Validating first brings layouts up to date before any bounds are read, so the editor is not
    // placed at stale positions.
    fig.getUpdateManager().performValidation();

    // The client area is the fallback; the checks below run in order and the first match wins, for
    // example a Label uses its text bounds. The copies keep translateToAbsolute from moving the
    // figure's own rectangles.
    Rectangle rect = fig.getClientArea().getCopy();

    if (fig instanceof DirectEditFigure) {
      rect = ((DirectEditFigure) fig).getCellEditorRectangle();
    } else if (fig instanceof Label) {
      rect = ((Label) fig).getTextBounds().getCopy();
    } else if (fig instanceof SynchronizedRegionFigure) {
      rect = ((SynchronizedRegionFigure) fig).getLabel().getBounds().getCopy();
    }

    Composite editor = (Composite) celleditor.getControl();
    Point textSize = editor.computeSize(SWT.DEFAULT, SWT.DEFAULT);

    String value = (String) celleditor.getValue();
    if (value == null || value.isEmpty()) {
      GC gc = new GC(editor);
      Point size = gc.textExtent(" ");
      gc.dispose();

      textSize.x = size.x;
    }

    // Converts from the figure's coordinate system to the viewer control's, which the SWT bounds
    // require.
    fig.translateToAbsolute(rect);

    // computeTrim adds the composite's trim around the area; with no trim, a rectangle at (10,20)
    // of width 80 gives bounds (10,20,80,35).
    org.eclipse.swt.graphics.Rectangle bounds = editor.computeTrim(rect.x, rect.y, rect.width, DEFAULT_HEIGHT);
    editor.setBounds(bounds);
  }

  public IFigure getFigure() {
    return figure;
  }
}
