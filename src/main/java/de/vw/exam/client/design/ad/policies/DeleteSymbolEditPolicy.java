/*
 * Component policy that answers delete requests with a DeleteNodeCommand for the host model.
 * getCommand first asks the superclass; when the request type equals the workbench delete action
 * id, it replaces that result with getDeleteCommand, which in GEF's ComponentEditPolicy calls
 * createDeleteCommand. Other requests keep the superclass result.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.design.ad.commands.DeleteNodeCommand;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.ui.actions.ActionFactory;

public class DeleteSymbolEditPolicy extends ComponentEditPolicy {

    /**
     * Returns a UI representation (a command) to delete the element.
     * 
     * @param deleteRequest the request to delete
     * @return the delete command
     */
    @Override
    protected Command createDeleteCommand(GroupRequest deleteRequest) {
        if (deleteRequest.getType().equals(ActionFactory.DELETE.getId())) {
            // The host model must be an AbstractNodeTO, or the cast fails.
            return new DeleteNodeCommand((AbstractNodeTO) getHost().getModel());
        }
        return null;
    }

    @Override
    public Command getCommand(Request request) {
        Command ret = super.getCommand(request);
        if (ActionFactory.DELETE.getId().equals(request.getType())) {
            ret = getDeleteCommand((GroupRequest) request);

        }
        return ret;
    }
}
