/*
 * Direct-edit policy for one argument value of a call node; the node and argument are fixed at
 * construction. The cell editor's text becomes a delete command, a change command or no command.
 * The host must be an ArgumentValueEditPart, or the result is null. showCurrentEditValue does
 * nothing, so the figure shows no live preview while typing.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.commands.ArgumentValueDirectEditCommand;
import de.vw.exam.client.design.ad.commands.DeleteArgumentValueCommand;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class DirectEditArgumentEditPolicy extends DirectEditPolicy {

    private final ADNodeTO call;
    private final ADArgumentTO argument;

    public DirectEditArgumentEditPolicy(ADNodeTO call, ADArgumentTO argument) {
        this.call = call;
        this.argument = argument;
    }

    /**
     * @see org.eclipse.gef.editpolicies.DirectEditPolicy#getDirectEditCommand(org.eclipse.gef.requests.DirectEditRequest)
     */
    @Override
    protected org.eclipse.gef.commands.Command getDirectEditCommand(DirectEditRequest request) {
        org.eclipse.gef.commands.Command command = null;
        // Eclipse's Assert.isLegal throws IllegalArgumentException on a null request before
        // anything is read from it.
        Assert.isLegal(request != null, "must be an DirectEditRequest");

        ADNodeTO opCall = call;
        // The cell editor is expected to yield an ExpandedReferencingStringTO; null is handled
        // below like empty text.
        ExpandedReferencingStringTO editValue = (ExpandedReferencingStringTO) request.getCellEditor().getValue();

        if (getHost() != null && getHost() instanceof ArgumentValueEditPart) {
            ArgumentValueEditPart ep = (ArgumentValueEditPart) getHost();
            // The node's currently stored value for the host's argument; null means the argument
            // has no value yet.
            ADArgumentValueTO pValue = AdTools.getArgumentValue(opCall, ep.getCastedModel());

            // Clearing the text deletes an existing value; clearing an argument that has no value
            // yields no command.
            if (editValue == null || "".equals(editValue.getDisplayText())) {
                if (pValue != null) {
                    command = new DeleteArgumentValueCommand(opCall, pValue);
                }
                else {
                    return null;
                }
            }
            else if ((pValue == null && !"".equals(editValue.getDisplayText()))
                    || (pValue != null && !TypedIdUtil.equals(pValue.getValue(), editValue))) {
                command = new ArgumentValueDirectEditCommand(opCall, argument, TypedIdUtil.convertToExamExpressionTO(editValue));
            }
        }
        return command;
    }

    /**
     * @see org.eclipse.gef.editpolicies.DirectEditPolicy#showCurrentEditValue(org.eclipse.gef.requests.DirectEditRequest)
     */
    @Override
    protected void showCurrentEditValue(DirectEditRequest request) {
        // do nothing
    }

}
