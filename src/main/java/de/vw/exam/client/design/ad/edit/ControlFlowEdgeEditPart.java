/*
 * Displays and edits a control-flow edge of an activity diagram. refreshVisuals reads the edge's
 * guard condition and fills the figure's condition, class and index labels, depending on whether
 * the source node is a decision node or an interruptible action node. performRequest works out
 * which label a direct-edit request hit and records that choice in the editingGuardNotIndex and
 * editingClazzNotOperation flags. It then opens either the nested text edit manager, with a
 * code-completion combo for the condition, or a read-only index combo. The nested ValueEditManager
 * reads those same flags to decide which part of the guard to load, mirror on the figure while
 * typing, and accept dropped model elements into. A drop-target listener is added to the viewer on
 * activate and removed on deactivate.
 */
package de.vw.exam.client.design.ad.edit;

import de.vw.exam.client.common.diagram.edit.AbstractEdgeEditPart;
import de.vw.exam.client.common.diagram.edit.BaseCodeCompletionComboBoxDirectManager;
import de.vw.exam.client.common.diagram.edit.TypedIdStyledTextCellEditorLocator;
import de.vw.exam.client.common.diagram.edit.TypedIdStyledTextDirectEditManager;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.common.diagram.policies.NodeEditPolicy;
import de.vw.exam.client.common.ui.celleditor.TypedIdStyledTextCellEditor;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.dialog.SelectOperationParentClassDialog;
import de.vw.exam.client.design.ad.dnd.EditPartDropTagetListener;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.ControlFlowEdgeFigure;
import de.vw.exam.client.design.ad.policies.ADNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.CreateNodeEditPolicy;
import de.vw.exam.client.design.ad.policies.DeleteControlEdgeEditPolicy;
import de.vw.exam.client.design.ad.policies.DirectEditTextPolicy;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.common.util.ExpressionParserUtil;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.AttachmentTO;
import de.vw.exam.shared.ws1.base.EventTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.base.ShortnameTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.Collection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;

public class ControlFlowEdgeEditPart extends AbstractEdgeEditPart {

    /**
     * Guard parts are shown inside square brackets and the edge's position inside braces;
     * setFramedText shifts highlight segments by the opening string's length.
     */
    private static final String OPEN_GUARD_STRING = "[";
    private static final String CLOSE_GUARD_STRING = "]";
    private static final String OPEN_INDEX_STRING = "{";
    private static final String CLOSE_INDEX_STRING = "}";

    /**
     * Created lazily by getValueEditManager and set back to null by performRequest whenever the
     * edited label changes, so the next call builds a manager positioned on the new label.
     */
    private TypedIdStyledTextDirectEditManager<?> directManager;

    /**
     * Set by doDrop to the dropped model element before its type is checked, so it keeps that
     * value even when the drop is then ignored or the class dialog is cancelled.
     */
    protected ModelElementTO entity;

    // TRUE iff the user wishes to edit the guard condition (as opposed to the
    // index)
    private boolean editingGuardNotIndex;
    // true iff the user wants to edit the class name
    protected boolean editingClazzNotOperation;

    /**
     * Text direct-edit manager for one part of the guard condition; which part depends on the
     * owning edit part's editingClazzNotOperation flag at the time of each call.
     */
    private static class ValueEditManager extends TypedIdStyledTextDirectEditManager<ADEdgeTO> {

        protected ControlFlowEdgeEditPart editPart;

        public ValueEditManager(final ControlFlowEdgeEditPart editPart, final TypedIdStyledTextCellEditorLocator locator) {
            super(editPart, locator, false);
            this.editPart = editPart;
        }

        @Override
        protected ExpandedReferencingStringTO getInitText() {

            // The stored guard is split by getInterruptibleActionGuardConditionParts: t1 is loaded
            // when the class label is edited and t2 otherwise; a missing part becomes an empty
            // string before conversion.
            final ExamExpressionTO guard = editPart.getCastedModel().getGuardCondition();
            String s = NameUtil.getDatabaseText(guard);
            final Pair<String, String> guards = ExpressionParserUtil.getInterruptibleActionGuardConditionParts(s);
            if (editPart.editingClazzNotOperation)
                s = guards.t1;
            else {
                s = guards.t2;
            }
            if (s == null) {
                s = "";
            }
            // Fragments come from the stored guard so typed-id references stay linked; with no
            // guard, null fragments are passed.
            return TypedIdUtil.convertDbTextToRefString(s, guard == null ? null : guard.getFragments());
        }

        /**
         * Returns the index just after the last delimiter before the caret, which is where the
         * completion prefix starts. For "a(b,cd" with the caret at 6, the last delimiter is ',' at
         * 3, so 4 is returned and the prefix is "cd". Without any delimiter the result is 0. The
         * caret must not exceed the text length, because charAt is read for every index below it.
         */
        @Override
        protected int findPositionForCodeCompletion(final String uiString) {
            int result = 0;
            final int caretPosition = ((TypedIdStyledText) getCellEditor().getControl()).getSelection().y;
            for (int i = 0; i < caretPosition; i++) {
                final char c = uiString.charAt(i);
                switch (c) {
                    case '@':
                    case '(':
                    case ')':
                    case '[':
                    case ']':
                    case '{':
                    case '}':
                    case ',':
                    case '=':
                    case '<':
                    case '>':
                        result = i + 1;
                        break;
                }
            }
            return result;
        }

        @Override
        protected void initCellEditor() {
            super.initCellEditor();
            final TypedIdStyledText text = getCellEditor().getTypedIdStyledText();

            // Caps the editor at AdTools.TEXT_LIMIT characters.
            text.setTextLimit(AdTools.TEXT_LIMIT);
            // Ctrl+Space opens code completion
            text.addKeyListener(new KeyListener() {

                @Override
                public void keyPressed(final KeyEvent e) {
                    // Key presses without Ctrl are ignored.
                    if ((e.stateMask & SWT.CTRL) == 0) {
                        return;
                    }
                    final BaseCodeCompletionComboBoxDirectManager comboMgr = editPart.comboMgr;
                    // comboMgr is read at key time. performRequest only creates it for the
                    // condition label and clears it when switching labels, so Ctrl+Space does
                    // nothing on the class label.
                    if (((e.character == ' ')) && (comboMgr != null)) {
                        final TypedIdStyledTextCellEditor cellEditor = getCellEditor();
                        final TypedIdStyledText control = (TypedIdStyledText) cellEditor.getControl();
                        final String uiText = control.getUiText();
                        final int position = findPositionForCodeCompletion(uiText);
                        // The combo receives the range from the completion start to the caret,
                        // plus the text in that range as its starting string.
                        comboMgr.setSelection(new org.eclipse.swt.graphics.Point(position,
                                cellEditor.getTypedIdStyledText().getSelection().y));
                        comboMgr.setStartUIString(uiText.substring(position, control.getSelection().y));
                        comboMgr.show();
                    }
                }

                @Override
                public void keyReleased(final KeyEvent e) {
                }
            });

        }

        @Override
        protected void toDoAfterModified(final ModifyEvent event) {
            // Mirrors each keystroke onto the figure's label without brackets (refreshVisuals adds
            // them later), with highlight segments taken from the current expression.
            final TypedIdStyledText typedIdStyledText = (TypedIdStyledText) event.widget;
            final String uiText = typedIdStyledText.getUiText();
            final Collection<TextSegment> regions = TypedIdUtil.convertDisplayTextToSegments(typedIdStyledText.toExamExpressionTO(), 0);

            final ADNodeTO fromNode = editPart.getCastedModel().getFromNode();
            if ((fromNode instanceof ADDecisionNodeTO) || (fromNode instanceof ADInterruptibleActionNodeTO)) {
                final ControlFlowEdgeFigure edgeFigure = editPart.getCastedFigure();
                if (!editPart.editingClazzNotOperation) {
                    edgeFigure.getCondition().setText(uiText, regions);
                } else {
                    edgeFigure.getClazz().setText(uiText, regions);
                }
                // Relocates the cell editor after the label text changes, so the editor follows
                // the label's new size.
                getCellEditorLocator().relocate(getCellEditor());
            }
        }

        @Override
        protected void doDrop(final DropTargetEvent event, final TypedIdStyledText targetText) {
            ModelElementTO ent = null;
            // Only the first element of the local selection transfer is used; anything that is not
            // a ModelElementTO ends the drop.
            final IStructuredSelection sel = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();
            if (sel.getFirstElement() instanceof ModelElementTO) {
                ent = (ModelElementTO) sel.getFirstElement();
            }
            if (ent == null) {
                return;
            }
            editPart.entity = ent;
            if (ent instanceof OperationTO) {
                final org.eclipse.swt.graphics.Point point = targetText.getSelection();
                final OperationTO op = (OperationTO) ent;
                // For an operation, the user picks the owning class in the diagram root's context;
                // a null result means the dialog was cancelled, and nothing is inserted.
                final ADClassWithOpTO clsWithOp = SelectOperationParentClassDialog.selectClassWithOp(
                        ((AbstractNodeDiagramTO) editPart.getDgmEditor().getRoot()).getContext(), op);
                if (clsWithOp == null) {
                    return;
                }

                // The dialog interrupts editing, so the editor is closed and reopened, and the
                // caret is restored to the selection saved before the dialog.
                bringDown();
                show();

                final TypedIdStyledText text = getCellEditor().getTypedIdStyledText();
                text.setSelection(point);

                // Text is inserted only when AdTools.hasOneOutArgument accepts the operation's
                // arguments. It is built as a class link, then ".", then the operation link's
                // fragments, then the argument signature.
                if (AdTools.hasOneOutArgument(clsWithOp.getOperation().getArguments())) {
                    final ExpandedReferencingStringTO drop = TypedIdUtil.createElementLink(clsWithOp.getClazz());
                    NameUtil.addSuffix(drop, ".");
                    final ExpandedReferencingStringTO opLink = TypedIdUtil.createElementLink(clsWithOp.getOperation());
                    drop.getFragments().addAll(opLink.getFragments());
                    final String argumentSignature = AdTools.getArgumentSignature(clsWithOp.getOperation());
                    NameUtil.addSuffix(drop, argumentSignature);

                    text.handlePasteOrDrop(drop);
                    text.setToolTipText(text.getUiText());
                }
            } else if ((ent instanceof LiteralTO) || (ent instanceof ArgumentTO)) {
                targetText.handlePasteOrDrop(TypedIdUtil.createElementLink(ent));
                targetText.setToolTipText(targetText.getUiText());
            } else if (ent instanceof ShortnameTO || ent instanceof AttachmentTO) {
                final ExpandedReferencingStringTO drop = TypedIdUtil.createElementLink(ent, true);
                targetText.handlePasteOrDrop(drop);
                targetText.setToolTipText(targetText.getUiText());
            } else if (ent instanceof EventTO && editPart.editingClazzNotOperation) {
                targetText.selectAll();
                targetText.handlePasteOrDrop(TypedIdUtil.createElementLink(ent));
                targetText.setToolTipText(targetText.getUiText());
            }

        }

        @Override
        protected BaseValueEditDialog<ADEdgeTO> createArgumentValueEditDialog(final ModelElementTO selElement) {
            return null;
        }
    }

    /**
     * Label currently under edit. It starts as a fresh Label that equals no figure label, so the
     * first edit always builds new managers.
     */
    private Label activeLabel = new Label();
    /**
     * Code-completion combo for the condition label; performRequest builds it around the same
     * manager that is shown.
     */
    protected BaseCodeCompletionComboBoxDirectManager comboMgr;
    /**
     * Kept so deactivate can remove the same listener instance that activate added.
     */
    private EditPartDropTagetListener typedIdListener;

    public ControlFlowEdgeEditPart(final ActivityDiagramEditor dgmEditor) {
        super(dgmEditor);
    }

    /**
     * The listener is added after super.activate and removed before super.deactivate, so getViewer
     * can resolve through the parent in both cases.
     */
    @Override
    public void activate() {
        super.activate();
        addDNDListener();
    }

    @Override
    public void deactivate() {
        removeDNDListener();
        super.deactivate();
    }

    @Override
    protected IFigure createFigure() {
        return new ControlFlowEdgeFigure(this);
    }

    @Override
    public ADEdgeTO getCastedModel() {
        return (ADEdgeTO) getModel();
    }

    @Override
    protected NodeEditPolicy getNodeEditPolicy() {
        return new ADNodeEditPolicy();
    }

    @Override
    public ControlFlowEdgeFigure getCastedFigure() {
        return (ControlFlowEdgeFigure) getFigure();
    }

    /**
     * Bendpoint editing is removed. The direct-edit policy is installed only if the source is a
     * decision node or an interruptible action node when the policies are created.
     */
    @Override
    public void createEditPolicies() {
        super.createEditPolicies();
        removeEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE);

        installEditPolicy(EditPolicy.CONNECTION_ROLE, new DeleteControlEdgeEditPolicy());

        final ADEdgeTO edge = getCastedModel();
        final ADNodeTO fromNode = edge.getFromNode();
        if ((fromNode instanceof ADDecisionNodeTO) || (fromNode instanceof ADInterruptibleActionNodeTO)) {
            installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditTextPolicy(edge));
        }

        installEditPolicy(EditPolicy.LAYOUT_ROLE, new CreateNodeEditPolicy(null));
    }

    /**
     * Each hit test takes the label's client area, translates it to absolute coordinates and
     * compares it with the request location, which is expected in those coordinates.
     */
    private boolean isOnClassLabel(final Point location) {
        final ControlFlowEdgeFigure edgeFigure = getCastedFigure();
        final Rectangle bounds = edgeFigure.getClazz().getClientArea();
        edgeFigure.translateToAbsolute(bounds);
        return bounds.contains(location);
    }

    private boolean isOnConditionLabel(final Point location) {
        final ControlFlowEdgeFigure edgeFigure = getCastedFigure();
        final Rectangle bounds = edgeFigure.getCondition().getClientArea();
        edgeFigure.translateToAbsolute(bounds);
        return bounds.contains(location);
    }

    private boolean isOnIndexLabel(final Point location) {
        final ControlFlowEdgeFigure edgeFigure = getCastedFigure();
        final Rectangle bounds = edgeFigure.getIndex().getClientArea();
        edgeFigure.translateToAbsolute(bounds);
        return bounds.contains(location);
    }

    /**
     * Resolves the root through the parent and yields null for a detached part; getViewer then
     * also yields null.
     */
    @Override
    public RootEditPart getRoot() {
        final EditPart parent = getParent();
        if (parent != null) {
            return parent.getRoot();
        }
        return null;
    }

    @Override
    public EditPartViewer getViewer() {
        final RootEditPart root = getRoot();
        if (root != null) {
            return root.getViewer();
        }
        return null;
    }

    /**
     * Builds the choices "1" to "n" for the n outgoing edges of the source node. With 3 edges the
     * result is {"1","2","3"}, one-based like the index label in refreshVisuals.
     */
    private String[] fillIndex() {
        final int size = getCastedModel().getFromNode().getOutEdges().size();

        final String[] result = new String[size];

        for (int i = 0; i < size; i++) {
            result[i] = String.valueOf(i + 1);
        }
        return result;
    }

    private void addDNDListener() {
        final EditPartViewer v = getViewer();
        typedIdListener = new EditPartDropTagetListener(v, this);
        v.addDropTargetListener(typedIdListener);
    }

    private void removeDNDListener() {
        getViewer().removeDropTargetListener(typedIdListener);
    }

    /**
     * An existing manager is reused even if a different label is passed, which is why
     * performRequest clears directManager on a label change. SWT.SINGLE is reapplied on every
     * call.
     */
    public TypedIdStyledTextDirectEditManager<?> getValueEditManager(final Label label) {
        if (directManager == null) {
            directManager = new ValueEditManager(this, new TypedIdStyledTextCellEditorLocator(label));
        }
        directManager.setDefaultStyle(SWT.SINGLE);
        return directManager;
    }

    @Override
    public void removeEditPartListener(final EditPartListener listener) {
        super.removeEditPartListener(listener);
    }

    public boolean isEditingGuardNotIndex() {
        return editingGuardNotIndex;
    }

    public boolean isEditingClazzNotOperation() {
        return editingClazzNotOperation;
    }

    /**
     * A direct edit is ignored unless this part has focus and the source is a decision node or an
     * interruptible action node; those early returns also skip super.performRequest. Labels are
     * checked in the order condition, class, index, so overlapping bounds favour the condition
     * label.
     */
    @Override
    public void performRequest(final Request req) {
        if (req instanceof DirectEditRequest) {
            final DirectEditRequest r = (DirectEditRequest) req;
            if (getViewer().getFocusEditPart() != this) {
                return;
            }
            final ADEdgeTO castedModel = getCastedModel();
            final ADNodeTO from = castedModel.getFromNode();

            if (!(from instanceof ADDecisionNodeTO) && !(from instanceof ADInterruptibleActionNodeTO)) {
                return;
            }

            final ControlFlowEdgeFigure castedFigure = getCastedFigure();
            final Point location = r.getLocation();
            if (isOnConditionLabel(location)) {
                editingGuardNotIndex = true;
                editingClazzNotOperation = false;
                if (!activeLabel.equals(castedFigure.getCondition())) {
                    directManager = null;
                    comboMgr = null;
                }

                activeLabel = castedFigure.getCondition();
                if (comboMgr == null) {
                    comboMgr = new CodeCompletionComboBoxDirectManager(this, getCastedFigure(), getValueEditManager(activeLabel),
                            ((ActivityDiagramEditor) getDgmEditor()).getRoot());
                }
                final DirectEditManager mgr = getValueEditManager(activeLabel);
                mgr.show();
            } else if (isOnClassLabel(location)) {
                // The class label still sets editingGuardNotIndex, because the class name is part
                // of the guard text.
                editingGuardNotIndex = true;
                editingClazzNotOperation = true;
                if (!activeLabel.equals(castedFigure.getClazz())) {
                    directManager = null;
                    comboMgr = null;
                }
                activeLabel = castedFigure.getClazz();
                final DirectEditManager mgr = getValueEditManager(activeLabel);
                mgr.show();
            } else if (isOnIndexLabel(location)) {
                // An index edit leaves editingClazzNotOperation unchanged and opens a read-only
                // combo holding the positions from fillIndex.
                editingGuardNotIndex = false;
                final String[] items = fillIndex();
                activeLabel = castedFigure.getIndex();
                final ComboBoxDirectEditManager mgr = new ComboBoxDirectEditManager(this, activeLabel);
                mgr.setStyle(SWT.READ_ONLY);
                mgr.setItems(items);
                mgr.show();
            }
        }
        super.performRequest(req);
    }

    /**
     * Only add, remove, set and unset events react. A feature ID of -1 is ignored. Comment links
     * check features 2 and 3, and edges check features 2 and 4, to refresh source and target
     * connections; any other feature triggers refreshVisuals. Comment links are tested before
     * ADEdgeTO.
     */
    @Override
    protected void doHandleNotification(final int evType, final Object obj, final Notification msg) {
        super.doHandleNotification(evType, obj, msg);
        if (obj instanceof ADAbstractEdgeTO) {
            if (obj instanceof ADCommentLinkTO) {
                final int featureId = msg.getFeatureID(ADCommentLinkTO.class);
                if (featureId == -1) {
                    return; // feature not relevant
                }
                switch (evType) {
                    case Notification.ADD_MANY:
                    case Notification.ADD:
                    case Notification.UNSET:
                    case Notification.REMOVE_MANY:
                    case Notification.REMOVE:
                    case Notification.SET:
                        switch (featureId) {
                            case 2:
                            case 3:
                                refreshTargetConnections();
                                refreshSourceConnections();
                                break;
                            default:
                                refreshVisuals();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof ADEdgeTO) {
                final int featureId = msg.getFeatureID(ADEdgeTO.class);
                if (featureId == -1) {
                    return; // feature not relevant
                }
                switch (evType) {
                    case Notification.ADD_MANY:
                    case Notification.ADD:
                    case Notification.UNSET:
                    case Notification.REMOVE_MANY:
                    case Notification.REMOVE:
                    case Notification.SET:
                        switch (featureId) {
                            case 2:
                            case 4:
                                refreshTargetConnections();
                                refreshSourceConnections();
                                break;
                            default:
                                refreshVisuals();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    // currently returns the text unchanged
    private static StringBuilder breakLine(final StringBuilder guardCondition) {
        // Returns the same builder that was passed in.
        return guardCondition;
    }

    /**
     * The colour is reset to black before the null-source check, so even an edge without a source
     * is drawn in black. An empty guard is shown as "else", or as "time out" when the source is an
     * interruptible action node.
     */
    @Override
    public void refreshVisuals() {
        super.refreshVisuals();
        StringBuilder sb = new StringBuilder();
        final ADEdgeTO castedModel = getCastedModel();
        final ADNodeTO from = castedModel.getFromNode();
        final ControlFlowEdgeFigure castedFigure = getCastedFigure();

        castedFigure.setForegroundColor(ColorConstants.black);

        if (from == null) {
            return;
        }

        String guard = NameUtil.getDatabaseText(castedModel.getGuardCondition());

        if (Util.isEmpty(guard)) {
            if (!(from instanceof ADInterruptibleActionNodeTO)) {
                guard = "else";
            } else {
                guard = "time out";
            }
        }

        Collection<TextSegment> regions = null;

        final TypedIdLabel conditionLabel = castedFigure.getCondition();
        final TypedIdLabel clazzLabel = castedFigure.getClazz();
        final Label indexLabel = castedFigure.getIndex();

        final EList<TextFragmentTO> loaded = (castedModel.getGuardCondition() == null) ? null : castedModel.getGuardCondition()
                .getFragments();

        // A decision node shows its whole guard in the condition label and clears the class label.
        if (from instanceof ADDecisionNodeTO) {
            sb.append(TypedIdUtil.convertDbTextToRefString(guard, loaded).getDisplayText());
            sb = ControlFlowEdgeEditPart.breakLine(sb);
            clazzLabel.setText("", null);
            regions = TypedIdUtil.convertDisplayTextToSegments(castedModel.getGuardCondition(), 0);
            setFramedText(conditionLabel, OPEN_GUARD_STRING, sb, CLOSE_GUARD_STRING, regions);
            // Index is the one-based position of this edge in the source's outgoing edges: the
            // second edge shows "{2}", and an edge not in the list shows "{0}" because indexOf
            // yields -1.
            indexLabel.setText(OPEN_INDEX_STRING + (from.getOutEdges().indexOf(castedModel) + 1) + CLOSE_INDEX_STRING);
        } else if (from instanceof ADInterruptibleActionNodeTO) {
            // For an interruptible action node, t1 of the guard goes to the class label and t2 to
            // the condition label; both are converted with the same fragments.
            final Pair<String, String> guardParts = ExpressionParserUtil.getInterruptibleActionGuardConditionParts(guard);
            final ExpandedReferencingStringTO guardBody = TypedIdUtil.convertDbTextToRefString(guardParts.t2, loaded);
            sb.append(guardBody.getDisplayText());
            sb = ControlFlowEdgeEditPart.breakLine(sb);

            final ExpandedReferencingStringTO clsName = TypedIdUtil.convertDbTextToRefString(guardParts.t1, loaded);
            final String clazzName = clsName.getDisplayText();
            regions = TypedIdUtil.convertDisplayTextToSegments(clsName, 0);
            setFramedText(clazzLabel, OPEN_GUARD_STRING, clazzName, CLOSE_GUARD_STRING, regions);

            regions = TypedIdUtil.convertDisplayTextToSegments(guardBody, 0);
            setFramedText(conditionLabel, OPEN_GUARD_STRING, sb, CLOSE_GUARD_STRING, regions);
            indexLabel.setText(OPEN_INDEX_STRING + (from.getOutEdges().indexOf(castedModel) + 1) + CLOSE_INDEX_STRING);
        } else {
            clazzLabel.setText("", null);
            conditionLabel.setText("", null);
            indexLabel.setText("");
        }
    }

    /**
     * Shifts every segment by the prefix length so highlights line up after the opening bracket:
     * with "[", a segment from 0 to 3 becomes 1 to 4. The passed segments are changed in place;
     * null segments or an empty prefix skip the shift.
     */
    private static void setFramedText(final TypedIdLabel label, final String prefix, final CharSequence text, final String postfix,
            final Collection<TextSegment> regions) {
        final int offset = prefix.length();
        if ((regions != null) && (offset != 0)) {
            for (final TextSegment region : regions) {
                region.from += offset;
                region.to += offset;
            }
        }
        label.setText(prefix + text + postfix, regions);
    }
}
