/*
 * Layout policy for activity diagram containers. It picks the selection policy each child gets and
 * turns GEF create, move and reparent requests into diagram commands. A create builds an
 * AdCreateCommand that holds the host model as container and a drop location whose size is left
 * open. An add builds one ChangeParentCommand for all dragged nodes, and the whole drop is refused
 * as soon as one node may not change parent. A constraint change also carries the viewer's current
 * selection.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.common.diagram.editor.DialogSymbolCreationFactory;
import de.vw.exam.client.common.diagram.policies.RootEditPolicy;
import de.vw.exam.client.common.diagram.requests.CreateSymbolRequest;
import de.vw.exam.client.design.ad.commands.AdCreateCommand;
import de.vw.exam.client.design.ad.commands.ChangeConstraintCommand;
import de.vw.exam.client.design.ad.commands.ChangeParentCommand;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMultiStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class CreateNodeEditPolicy extends RootEditPolicy {

    /**
     * Host edit part, kept so that createChildEditPolicy can ask it per symbol whether a child may
     * be resized.
     */
    private final AbstractBaseEditPart part;

    public CreateNodeEditPolicy(AbstractBaseEditPart part) {
        super(part);
        this.part = part;
    }

    @Override
    protected EditPolicy createChildEditPolicy(EditPart child) {
        // Only ADNodeTO children are sorted further; any other child falls through to a move-only
        // NonResizableEditPolicy.
        AbstractNodeTO symbol = AdTools.getPartSymbol(child);
        if (symbol instanceof ADNodeTO) {
            if (AdTools.isControlFork((ADNodeTO) symbol)) {
                /*
                 * control forks get no resize/move policy
                 */
                return null;
            }
            // Control joins, like control forks, get no child policy from this method, so this
            // layout policy gives them no move or resize handles.
            if (AdTools.isControlJoin((ADNodeTO) symbol)) {
                return null;
            }

            // The host decides resizability per symbol; an ADNodeTO it does not call resizable can
            // still be moved but not resized.
            if (part.isResizableSymbol(symbol)) {
                return new ResizableEditPolicy();
            }
        }
        return new NonResizableEditPolicy();
    }

    @Override
    protected AdCreateCommand newCreateCommand() {
        return new AdCreateCommand();
    }

    @Override
    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        // Handles a move or resize of a single child; the cast assumes rectangle constraints, as
        // produced for XY-style layouts.
        ChangeConstraintCommand command = new ChangeConstraintCommand();
        command.setModel(AdTools.getPartSymbol(child));
        command.setConstraint((Rectangle) constraint);
        command.removeSelection();
        // The command receives the viewer's selected edit parts as they are when the command is
        // built, after its own selection was cleared.
        command.setSelectedSymbols(child.getViewer().getSelectedEditParts());
        return command;
    }

    /**
     * Returns a command to create an object based on the {@link CreateRequest}.
     * This implementation takes the constraint from the request and sets the
     * container and the symbol type.
     * 
     * @param request the request for a create
     * @return the Command needed to create the new object
     */
    @Override
    protected Command getCreateCommand(CreateRequest request) {
        // nothing can be created on an edge
        if (getHost().getModel() instanceof ADEdgeTO) {
            // A null command refuses the create, so no symbol can be dropped into an edge.
            return null;
        }

        AdCreateCommand command = newCreateCommand();
        command.setContainer((EObject) getHost().getModel());
        Rectangle constraint = (Rectangle) getConstraintFor(request);
        // Unchecked cast: the palette entry must describe an AbstractNodeTO subclass.
        Class<? extends AbstractNodeTO> modelType = (Class<? extends AbstractNodeTO>) request.getNewObjectType();

        if (request instanceof CreateSymbolRequest) {
            // Palette requests of this kind get the command handed back, and the factory supplies
            // an optional model object and the concrete node kind. The cast assumes a
            // DialogSymbolCreationFactory.
            CreateSymbolRequest symRequest = (CreateSymbolRequest) request;
            symRequest.setCommand(command);
            DialogSymbolCreationFactory cFactory = (DialogSymbolCreationFactory) symRequest.getFactory();
            if (cFactory.getModelObject() != null) {
                command.setModelCreationRequiredObject(cFactory.getModelObject());
            }
            command.setAdNodeKind((Class<? extends ADAbstractNodeTO>) cFactory.getDiagramItemType());
        }

        // Only the drop location is kept; width and height of -1 are the draw2d convention for
        // "use the preferred size".
        constraint.width = -1;
        constraint.height = -1;
        command.setBounds(constraint);
        command.setContainer((EObject) getHost().getModel());
        command.setSymbolType(modelType);
        return command;
    }

    /**
     * Returns a command to add an element that exists
     * 
     * @param request the request for a add
     * @return the Command needed to add the element
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Command getAddCommand(Request request) {
        ChangeBoundsRequest req = (ChangeBoundsRequest) request;
        List<GraphicalEditPart> editParts = req.getEditParts();
        // For start nodes this target may be replaced by the diagram's root region below, and that
        // replacement then holds for the rest of the loop. The command itself keeps the original
        // target.
        Object target = getTargetEditPart(request).getModel();
        ChangeParentCommand command = new ChangeParentCommand((EObject) target, false);
        // Becomes true once at least one ADNodeTO is accepted. A drag made only of non-node parts
        // therefore returns null.
        boolean valid = false;
        for (GraphicalEditPart childPart : editParts) {
            if (!(childPart.getModel() instanceof ADNodeTO)) {
                continue;
            }
            ADNodeTO model = (ADNodeTO) childPart.getModel();
            /*
             * multi-start nodes cannot be moved to another parent
             */
            if (model instanceof ADMultiStartNodeTO) {
                // One multi-start node anywhere in the dragged set cancels the whole add, even if
                // the other nodes would be valid.
                return null;
            }

            /*
             * control join nodes cannot be moved to another parent
             */
            if (AdTools.isControlJoin(model)) {
                return null;
            }

            /*
             * only one start node is allowed per region
             */
            if (model instanceof ADStartNodeTO) {
                // Dropping onto the diagram itself checks its root region instead.
                if (target instanceof ADActivityDiagramCTO) {
                    ADActivityDiagramCTO ad = (ADActivityDiagramCTO) target;
                    target = ad.getRoot();
                }
                if (target instanceof ADAbstractRegionTO) {
                    ADAbstractRegionTO region = (ADAbstractRegionTO) target;
                    /*
                     * join/fork regions take no start node
                     */
                    if (region.getStartNode() != null || region instanceof ADJoinForkRegionTO) {
                        // Example: dragging a start node into a region that already has one, or
                        // into any join/fork region, refuses the drop.
                        return null;
                    }
                } else if (target instanceof ADNodeTO) {
                    // A start node can never be nested inside another node.
                    return null;
                }
            }

            command.setAdNode(model);
            valid = true;
            // Converts the figure's bounds into the new container's coordinates. The bounds go to
            // absolute coordinates, the drag's move or resize is applied, then they go back to the
            // container's coordinates and are shifted by its layout origin. Example without zoom
            // or scroll: a figure at absolute (100,50) dragged by (20,10) becomes (120,60); in a
            // container whose origin lies at absolute (40,20) it ends at (80,40).
            Rectangle r = childPart.getFigure().getBounds().getCopy();
            childPart.getFigure().translateToAbsolute(r);
            r = req.getTransformedRectangle(r);

            getLayoutContainer().translateToRelative(r);
            getLayoutContainer().translateFromParent(r);
            r.translate(getLayoutOrigin().getNegated());

            command.setAdNodeBounds(model, r);

            // Called once per accepted node, so the last call carries the last accepted node's
            // rectangle.
            command.setBounds(r);
        }
        if (valid) {
            return command;
        }
        return null;
    }
}
