/*
 * Decides whether the inherited watch-expression action applies in the activity diagram editor.
 * When it does, it stores the text to watch in the inherited expression field as a side effect of
 * computing enablement. Exactly one selected edit part is required: an argument value contributes
 * its value, and a control-flow edge contributes its guard condition.
 */
package de.vw.exam.client.design.ad.actions;

import de.vw.exam.client.common.diagram.actions.ExamWatchExpressionAction;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;

import org.eclipse.ui.IWorkbenchPart;

public class ADWatchExpressionAction extends ExamWatchExpressionAction {
    
    /**
     * @param part the workbench part
     */
    public ADWatchExpressionAction(IWorkbenchPart part) {
        super(part);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean calculateEnabled() {
        boolean calculateEnabled = super.calculateEnabled();
        // Outside an ActivityDiagramEditor, or when the parent check already fails, the method
        // falls through to false.
        if (calculateEnabled && getWorkbenchPart() instanceof ActivityDiagramEditor) {
            if (getViewer() == null || getViewer().getSelectedEditParts() == null) {
                return false;
            }
            if (getViewer().getSelectedEditParts().size() != 1) {
                return false;
            }
            if (getViewer().getSelectedEditParts().get(0) instanceof ArgumentValueEditPart) {
                ArgumentValueEditPart ep = (ArgumentValueEditPart) getViewer().getSelectedEditParts().get(0);
                // An argument value edit part without a model disables the action and leaves
                // expression untouched.
                if (ep.getArgumentValue() == null) {
                    return false;
                }
                expression = ep.getArgumentValue().getValue();
                return true;
            }
            else if (getViewer().getSelectedEditParts().get(0) instanceof ControlFlowEdgeEditPart) {
                ControlFlowEdgeEditPart ep = (ControlFlowEdgeEditPart) getViewer().getSelectedEditParts().get(0);
                // An edge with no guard, or one whose display text is empty, gives nothing to
                // watch.
                if (ep.getCastedModel().getGuardCondition() == null || ep.getCastedModel().getGuardCondition().getDisplayText().isEmpty()) {
                    return false;
                }
                expression = ep.getCastedModel().getGuardCondition();
                return true;
            }
        }
        // Any other selected kind, such as a node, also disables the action.
        return false;
        
    }
    
}
