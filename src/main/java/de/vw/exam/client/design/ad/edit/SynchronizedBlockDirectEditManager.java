/*
 * Direct-edit manager for synchronized blocks. It opens a SynchronizedBlockCellEditor that shows
 * the node name, placed by SynchronizedBlockCellEditorLocator. initCellEditor parses the name into
 * intNumber, wires the up and down buttons to change that count, and registers a viewer selection
 * listener that writes the count into the editor and commits it. The count therefore changes only
 * through button presses and is applied when the viewer's selection changes.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;

public class SynchronizedBlockDirectEditManager extends DirectEditManager {

  // default value for 'intNumber'
  protected Integer intNumber = 1;

  // listener for 'selectionchangedEvent' of the viewer
  private ISelectionChangedListener listener;

  public SynchronizedBlockDirectEditManager(GraphicalEditPart source, Class<? extends SynchronizedBlockCellEditor> editorType, IFigure figure) {
    super(source, editorType, new SynchronizedBlockCellEditorLocator(figure));
  }

  public SynchronizedBlockDirectEditManager(GraphicalEditPart source, IFigure figure) {
    this(source, SynchronizedBlockCellEditor.class, figure);
  }

  public SynchronizedBlockDirectEditManager(GraphicalEditPart source) {
    // The edit part's own figure is used for positioning.
    this(source, source.getFigure());
  }

  @Override
  protected SynchronizedBlockCellEditor getCellEditor() {
    // The cast holds because createCellEditorOn below always returns this type.
    return (SynchronizedBlockCellEditor) super.getCellEditor();
  }

  @Override
  protected CellEditor createCellEditorOn(Composite composite) {
    // The node name becomes the label's starting text, before initCellEditor parses it.
    return new SynchronizedBlockCellEditor(composite, SWT.NONE, AdTools.getName((ADNodeTO) getEditPart().getModel()));
  }

  @Override
  protected DirectEditRequest createDirectEditRequest() {
    DirectEditRequest req = new DirectEditRequest();
    // The request carries the live cell editor so edit policies can read its value.
    req.setCellEditor(getCellEditor());
    req.setDirectEditFeature(getDirectEditFeature());
    return req;
  }

  @Override
  protected void initCellEditor() {
    // The node name is a decimal integer; a null or any other name starts the count at 1.
    try {
      // For example, the name "4" starts the count at 4; "-2" also parses and starts at -2,
      // because only the down button clamps.
      intNumber = Integer.valueOf(AdTools.getName((ADNodeTO) getEditPart().getModel()));
    } catch (NumberFormatException e) {
      intNumber = 1;
    }

    // listener
    listener = new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // While the editor exists, the current count is written into it and marked dirty so that
        // commit applies it; once the editor is gone, the listener unregisters itself from the
        // viewer.
        if (getCellEditor() != null) {
          getCellEditor().setValue(intNumber.toString());
          setDirty(true);
          commit();
        } else {
          if (getEditPart().getViewer() != null) {
            getEditPart().getViewer().removeSelectionChangedListener(listener);
          }
        }
      }
    };
    // A listener is added on each initCellEditor call, and it stays registered until it removes
    // itself.
    getEditPart().getViewer().addSelectionChangedListener(listener);

    // button for count up
    getCellEditor().getUpButton().addMouseListener(new MouseListener() {

      @Override
      public void mouseDoubleClick(MouseEvent e) {
        // nothing to do
      }

      @Override
      public void mouseDown(MouseEvent e) {
        // nothing to do
      }

      @Override
      public void mouseUp(MouseEvent e) {
        // No upper bound is checked; each release of the button adds one.
        intNumber++;
        getCellEditor().getTextLabel().setText(intNumber.toString());
      }

    });

    // button for count down
    getCellEditor().getDownButton().addMouseListener(new MouseListener() {

      @Override
      public void mouseDoubleClick(MouseEvent e) {
        // nothing to do
      }

      @Override
      public void mouseDown(MouseEvent e) {
        // nothing to do
      }

      @Override
      public void mouseUp(MouseEvent e) {
        intNumber--;
        // Clamps at 1: starting from 2, two releases give 1 and then 1 again.
        if (intNumber < 1) {
          intNumber = 1;
        }
        // The label is written directly, which changes what getValue returns but does not mark the
        // editor dirty; the selection listener does that.
        getCellEditor().getTextLabel().setText(intNumber.toString());
      }

    });
  }

}
