package de.vw.exam.client.design.ad.dnd;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Transfer drop target listener that redirects its target request 
 * to an {@link EditPart}. This class also determines, 
 * if the {@link EditPart} is the focused one in the {@link EditPartViewer}.
 */
public class EditPartDropTagetListener
    extends AbstractTransferDropTargetListener {
    
    /**
     * Every hook compares this part by identity with the viewer's focus edit part. Nothing happens
     * unless this part has focus.
     */
    private final EditPart editPart;

    /**
     * Creates a new EditPartDropTagetListener instance based on the passed 
     * parameters and using <code>LocalSelectionTransfer</code> as transfer. 
     *  
     * @param viewer the viewer for the drag and drop
     * @param editPart the part that does the actual work
     */    
    public EditPartDropTagetListener(final EditPartViewer viewer, 
        final EditPart editPart) {
        this(viewer, editPart, LocalSelectionTransfer.getTransfer());
    }

    /**
     * Creates a new EditPartDropTagetListener instance based on the passed 
     * parameters.
     * 
     * @param viewer the viewer for the drag and drop
     * @param editPart the part that does the actual work
     * @param transfer the transfer
     */
    public EditPartDropTagetListener(final EditPartViewer viewer, 
        final EditPart editPart, final Transfer transfer) {
        super(viewer, transfer);
        this.editPart = editPart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateTargetRequest() {
        ((DirectEditRequest) getTargetRequest()).setLocation(
            getDropLocation());
        // The location is kept current even while another part has focus. The request is forwarded
        // only to the focused part, and this runs on each drag update, so performRequest may be
        // called many times during one drag.
        if (getViewer().getFocusEditPart() != this.editPart) {
            return;
        }
        this.editPart.performRequest(getTargetRequest());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Request createTargetRequest() {
        // updateTargetRequest casts the target request to DirectEditRequest, so any override must
        // still return one.
        return new DirectEditRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(DropTargetEvent event) {
        // doIsEnabled is only consulted once this part has focus. Subclasses can narrow enablement
        // but never widen it beyond the focus check.
        EditPart focusEditPart = getViewer().getFocusEditPart();
        if (focusEditPart != this.editPart) {
            return false;
        }
        return doIsEnabled(event);
    }
    
    /**
     * Determines, if the currently dragged object can be dropped on the 
     * {@link EditPart} managed by this drop target listener. The default 
     * implementation just returns <code>true</code>. Subclasses should 
     * override this method with more sophisticated code.
     * <br><br>
     * Note, that at the time when this method is called, the focused 
     * {@link EditPart} is already reached.
     *  
     * @param event the drop target event
     *  
     * @return true, if the drop into the {@link EditPart} is possible.
     */
    protected boolean doIsEnabled(DropTargetEvent event) {
        return true;
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleDragOver() {
        // Copy is offered only over this part. The detail is set before the inherited drag-over
        // handling runs.
        if (getViewer().getFocusEditPart() == this.editPart) {
            getCurrentEvent().detail = DND.DROP_COPY;
        } else {
            getCurrentEvent().detail = DND.DROP_NONE;
        }
        super.handleDragOver();
    }
    
}
