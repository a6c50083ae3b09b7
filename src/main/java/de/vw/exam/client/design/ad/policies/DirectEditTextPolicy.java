/*
 * Direct-edit policy for the text of one activity diagram item, bound at construction. The cell
 * editor's value is routed by item kind. For edges it is either a guard expression or an Integer
 * position among the source node's out edges. For nodes it is a test flow node's name or an
 * interruptible action's event data. Each path returns a command only for a real change and
 * otherwise null. Guards on edges leaving an interruptible action are split into two parts, and
 * the edited part is reassembled with the kept one.
 */
package de.vw.exam.client.design.ad.policies;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.commands.ChangeAdEdgePropertiesCommand;
import de.vw.exam.client.design.ad.commands.DirectEditEventDataCommand;
import de.vw.exam.client.design.ad.commands.DirectEditNameCommand;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.common.util.ExpressionParserUtil;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class DirectEditTextPolicy extends DirectEditPolicy {

    private final IDiagramItemTO diagramItem;

    public DirectEditTextPolicy(IDiagramItemTO diagramItem) {
        this.diagramItem = diagramItem;
    }

    /**
     * Always targets the host.
     */
    @Override
    public EditPart getTargetEditPart(Request request) {
        // Because of this, editLink's target lookup always yields the host, which must be a
        // ControlFlowEdgeEditPart for guard edits.
        return getHost();
    }

    @Override
    protected Command getDirectEditCommand(DirectEditRequest request) {

        // A missing request or cell editor yields no command instead of an exception.
        if (request == null || request.getCellEditor() == null) {
            return null;
        }

        Object value = request.getCellEditor().getValue();

        // Items that are neither edges nor nodes get no command.
        if (diagramItem instanceof ADEdgeTO) {
            return editLink(request, value);
        } else if (diagramItem instanceof ADNodeTO) {
            return editNode(value);
        }

        return null;
    }

    private Command editNode(Object value) {
        ADNodeTO node = (ADNodeTO) this.diagramItem;
        if (node instanceof ADTestFlowNodeTO) {
            String newValue = (String) value;
            // A test flow node is renamed only to a non-empty name that differs from its current
            // one.
            if (!Util.isEmpty(newValue) && !newValue.equals(AdTools.getName(node))) {
                return new DirectEditNameCommand(node, newValue);
            }
        } else if (node instanceof ADInterruptibleActionNodeTO) {
            final String newValue = (String) value;
            // A non-empty name that fails the Python naming check is rejected with a warning.
            // Empty text passes on, so the event data can be cleared.
            if (!Util.isEmpty(newValue) && !ClientChecker.checkPythonConformName(newValue).isConsistent()) {
                Log.logger(this).warn("EventData not a python conform name. The changes have not been saved.");
                return null;
            }
            // Objects.equals also covers a null stored value, so setting a first value or clearing
            // an existing one both create a command.
            if (!Objects.equals(newValue, ((ADInterruptibleActionNodeTO) node).getEventDataOutArgumentValue())) {
                return new DirectEditEventDataCommand(node, (String) value);
            }
        }
        return null;
    }

    private Command editLink(DirectEditRequest request, Object value) {
        ADEdgeTO edge = (ADEdgeTO) this.diagramItem;
        final ADNodeTO from = edge.getFromNode();
        if (value instanceof ExpandedReferencingStringTO) {
            final EditPart targetEditPart = getTargetEditPart(request);
            return editLinkWithExamExpressionValue((ExpandedReferencingStringTO) value, edge, from, targetEditPart);
        } else if (value instanceof Integer) {
            Integer newValue = (Integer) value;
            // The Integer is unboxed and compared with the edge's current index among its source's
            // out edges. Example: an edge at index 0 edited to 2 gets a command; edited to 0 it
            // gets null.
            if (newValue != from.getOutEdges().indexOf(diagramItem)) {
                return new ChangeAdEdgePropertiesCommand(edge, newValue);
            }
        }
        return null;

    }

    private static Command editLinkWithExamExpressionValue(//
            ExpandedReferencingStringTO value,
            ADEdgeTO edge,
            final ADNodeTO from,
            EditPart targetEditPart) {
        // Guard edits need a ControlFlowEdgeEditPart host; any other host gives null.
        if (!(targetEditPart instanceof ControlFlowEdgeEditPart)) {
            return null;
        }
        final ControlFlowEdgeEditPart editPart = (ControlFlowEdgeEditPart) targetEditPart;
        // When the edit part is not editing the guard, newValue stays this empty expression. In
        // that case a command is still created whenever the current guard differs from an empty
        // one.
        ExamExpressionTO newValue = TypesMeta.FACTORY.createExamExpressionTO();
        // Splits the stored guard text into its two parts; a missing part becomes an empty string.
        final Pair<String, String> guardCond = ExpressionParserUtil.getInterruptibleActionGuardConditionParts(NameUtil.getDatabaseText(edge.getGuardCondition()));
        String guard0 = "";
        String guard1 = "";
        if (guardCond.t1 != null) {
            guard0 = guardCond.t1;
        }
        if (guardCond.t2 != null) {
            guard1 = guardCond.t2;
        }
        if (editPart.isEditingGuardNotIndex()) {
            newValue = TypedIdUtil.convertToExamExpressionTO(value);
            if (from instanceof ADInterruptibleActionNodeTO) {
                // For edges leaving an interruptible action, the edited part is merged with the
                // kept part; a null result drops the edit.
                newValue = formatNewValue(edge, editPart, newValue, guard0, guard1);
                if (newValue == null) {
                    return null;
                }
            }
        }

        if (!TypedIdUtil.equals(newValue, edge.getGuardCondition())) {
            // The change check runs first; "else" is then stored as an empty expression.
            if ("else".equals(newValue.getDisplayText())) {
                newValue = TypesMeta.FACTORY.createExamExpressionTO();
            }
            return new ChangeAdEdgePropertiesCommand(edge, newValue);
        }
        return null;
    }

    private static ExamExpressionTO formatNewValue(//
            ADEdgeTO edge,
            final ControlFlowEdgeEditPart editPart,
            ExamExpressionTO newValue,
            String guard0,
            String guard1) {

        ExpandedReferencingStringTO refString;

        if (!editPart.isEditingClazzNotOperation()) {
            // Keeps the first part and puts the edited text second; the kept event part is a
            // reference of the current guard, the edited text brings its own.
            String assembled = ExpressionParserUtil.assembleInterruptibleActionGuardConditionParts(guard0, NameUtil.getDatabaseText(newValue));
            List<TextFragmentTO> fragments = new ArrayList<TextFragmentTO>(newValue.getFragments());
            if (edge.getGuardCondition() != null) {
                // New fragments come first, then the current guard's fragments; a null guard adds
                // none.
                fragments.addAll(edge.getGuardCondition().getFragments());
            }
            refString = TypedIdUtil.convertDbTextToRefString(assembled, fragments);
        } else {
            String eventClassID = getEventClassID(newValue);
            // Editing the first part accepts only empty text or text that starts with an event
            // reference. That part is assembled with the kept second part and resolved against the
            // current guard's fragments; any other text returns null.
            if (newValue.getDisplayText().isEmpty() || eventClassID != null) {
                String assembled = ExpressionParserUtil.assembleInterruptibleActionGuardConditionParts(eventClassID, guard1);
                ExamExpressionTO edgeGuard = edge.getGuardCondition();
                refString = TypedIdUtil.convertDbTextToRefString(assembled, edgeGuard == null ? null : edgeGuard.getFragments());
            } else {
                return null;
            }
        }
        return TypedIdUtil.convertToExamExpressionTO(refString);
    }

    private static String getEventClassID(ExamExpressionTO newValue) {
        final List<TextFragmentTO> fragments = newValue.getFragments();
        // The event class id is the database text of the first fragment, but only if it is a
        // TextReferenceTO of kind EVENT. An empty list, a plain text first fragment or any other
        // reference kind gives null.
        if (fragments.isEmpty()) {
            return null;
        }

        final TextFragmentTO fragment = fragments.get(0);
        if (!(fragment instanceof TextReferenceTO)) {
            return null;
        }
        final TextReferenceTO reference = (TextReferenceTO) fragment;
        if (reference.getType() != ElementKind.EVENT) {
            return null;
        }
        return NameUtil.getDatabaseText(reference);
    }

    /**
     * @see org.eclipse.gef.editpolicies.DirectEditPolicy#showCurrentEditValue(org.eclipse.gef.requests.DirectEditRequest)
     */
    @Override
    protected void showCurrentEditValue(DirectEditRequest request) {
        // do nothing
    }

}
