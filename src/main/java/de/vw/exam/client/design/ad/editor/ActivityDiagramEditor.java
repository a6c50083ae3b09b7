/*
 * Ties the generic diagram editor to activity diagrams. It supplies the diagram type, server load
 * and save, the edit part factory, the edit domain and a palette of node and edge creation tools.
 * It also wires copy, paste, breakpoint and node-editing actions into the global handlers, the
 * popup menu and selection tracking. When the part control opens, a writable diagram gets a
 * cleanup command run through the command stack. The debugger support uses marker locations to
 * select symbols and keeps a list of highlighted edit parts between calls. The action fields are
 * filled in createActions and used without null checks in fillSelectionActions, addToPopup and
 * refreshDiagramAction, so those must run after it.
 */
package de.vw.exam.client.design.ad.editor;

import de.vw.exam.client.common.core.commands.ExamActionFactory;
import de.vw.exam.client.common.diagram.actions.DeleteSymbolAction;
import de.vw.exam.client.common.diagram.edit.AbstractBaseEditPart;
import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.diagram.editor.DialogConnectionCreationTool;
import de.vw.exam.client.common.diagram.editor.DialogSymbolCreationFactory;
import de.vw.exam.client.common.diagram.editor.ExamMarqueeToolEntry;
import de.vw.exam.client.common.diagram.editor.TransactionalEditDomain;
import de.vw.exam.client.common.ui.dialog.MessageDialogNonModal;
import de.vw.exam.client.common.ui.editor.IGraphicalDebugEditor;
import de.vw.exam.client.design.ad.actions.ADWatchExpressionAction;
import de.vw.exam.client.design.ad.actions.ConvertedToInterruptibleAction;
import de.vw.exam.client.design.ad.actions.DeleteFilterdSymbolAction;
import de.vw.exam.client.design.ad.actions.DocumentStepInReportAction;
import de.vw.exam.client.design.ad.actions.EnableDisableBreakpointAction;
import de.vw.exam.client.design.ad.actions.RotateForkJoinNodeAction;
import de.vw.exam.client.design.ad.actions.SetBreakPointAction;
import de.vw.exam.client.design.ad.actions.SetBreakpointConditionAction;
import de.vw.exam.client.design.ad.commands.ADRemoveNonExistingArgValuesCommand;
import de.vw.exam.client.design.ad.commands.copypaste.CopyDiagramItemAction;
import de.vw.exam.client.design.ad.commands.copypaste.PasteDiagramItemAction;
import de.vw.exam.client.design.ad.dnd.NodeDropTarget;
import de.vw.exam.client.design.ad.edit.ActivityDiagramEditPartFactory;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.devel.ActivityDiagramModelImpl;
import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEditableWithCreateNextLocalIdTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.ide.IGotoMarker;

/**
 * Implements IGotoMarker and IGraphicalDebugEditor so that marker navigation and debugger location
 * updates both end in selecting symbols of this diagram.
 */
public class ActivityDiagramEditor extends DiagramEditor<ADActivityDiagramCTO>
    implements IGotoMarker, IGraphicalDebugEditor
{
    /**
     * Key binding context activated in createPartControl through ContextUtil.activateBranch, so
     * bindings scoped to this id apply while the editor is active.
     */
    private final static String CONTEXT_ID =
        "de.vw.exam.client.design.ad.activitydiagrameditor.context";

    // Actions
    private RotateForkJoinNodeAction rotateForkJoinAction;
    private ConvertedToInterruptibleAction convertToTriggeredAction;
    private DocumentStepInReportAction documentStepInReportAction;

    /**
     * The breakpoint and watch actions are protected, and each is handled by its own getId;
     * addToPopup fetches the same ids from the action registry for the debug group.
     */
    protected SetBreakPointAction setBreakpointAction;
    protected EnableDisableBreakpointAction enableDisableBreakpointAction;
    protected SetBreakpointConditionAction setBreakpointConditionAction;
    protected ADWatchExpressionAction watchExpressionAction;

    /**
     * Copy and paste are installed as global handlers under the ExamActionFactory ids instead of
     * their own ids.
     */
    protected CopyDiagramItemAction copyAction;
    protected PasteDiagramItemAction pasteAction;

    /**
     * Argument value part found by the last Tab or Shift+Tab traversal; it is null when that
     * search found nothing.
     */
    protected ArgumentValueEditPart newSelected;

    /**
     * Parts highlighted by the last setDebugMarker call, kept so the next call can switch their
     * highlight off before setting new ones.
     */
    private List<AbstractBaseEditPart> debugHighlights =
        new ArrayList<AbstractBaseEditPart>();

    @Override
    public void createPartControl(final Composite parent)
    {
        // The cleanup below reads getDiagram and the edit domain's command stack, so it runs only
        // after the inherited setup has returned.
        super.createPartControl(parent);

        IContextService contextService =
            (IContextService) getSite().getService(IContextService.class);
        ContextUtil.activateBranch(contextService, CONTEXT_ID);

        // Only a writable editor runs the cleanup, since it changes the diagram; a read-only
        // diagram is shown as loaded.
        if (isWritable())
        {
            ADRemoveNonExistingArgValuesCommand cmd =
                new ADRemoveNonExistingArgValuesCommand(getDiagram());
            if (cmd.hasToBeExecuted())
            {
                // Running the command through the command stack, not calling it directly, puts it
                // in the edit domain's undo history.
                getEditDomain().getCommandStack().execute(cmd);
                String msg = cmd.getMsg();
                // A null message means nothing to report, so neither the dialog nor the log entry
                // appears.
                if (msg != null)
                {
                    // The warning is non-modal, so the editor stays usable while it is open; the
                    // same text goes to the log.
                    MessageDialogNonModal.openWarning(getSite().getShell(),
                        "Dead Arguments removed", msg);
                    Log.logger(this).warn(msg);
                }
            }
        }
    }

    @Override
    protected boolean containsInvisibleReferences()
    {
        // The inherited check runs first, and a true result there skips the walk over the nodes.
        boolean contains = super.containsInvisibleReferences();
        if (contains)
        {
            return true;
        }

        // Walks every node of the diagram, but only action nodes have their argument values
        // checked. The first value holding a hidden reference ends the search: with one action
        // whose second of two values hides a reference, the result is true after two checks.
        for (final ADNodeTO node : ActivityDiagramModelImpl.get()
            .getAllNodes(getDiagram()))
        {
            if (node instanceof ADActionNodeTO)
            {
                final ADActionNodeTO action = (ADActionNodeTO) node;
                for (final ADArgumentValueTO argumentValue : action
                    .getArgumentValues())
                {
                    if (expressionContainsInvisibleReference(argumentValue
                        .getValue()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first TextReferenceTO whose isVisible is false and ignores every other
     * fragment type; an expression with no fragments gives false. exp must not be null, as
     * getFragments is called on it without a check.
     */
    private static boolean expressionContainsInvisibleReference(
        final ExamExpressionTO exp)
    {
        for (final TextFragmentTO fragment : exp.getFragments())
        {
            if (fragment instanceof TextReferenceTO)
            {
                final TextReferenceTO ref = (TextReferenceTO) fragment;
                if (!ref.isVisible())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Class<? extends AbstractCommentTO> getCommentNodeClass()
    {
        return ADCommentNodeTO.class;
    }

    @Override
    protected Class<ADActivityDiagramCTO> getDiagramClass()
    {
        return ADActivityDiagramCTO.class;
    }

    @Override
    protected ADActivityDiagramCTO loadDiagram(final String elementId,
        final String name)
    {
        // Loading is delegated to the server call with both the element id and the name.
        return AdServerCalls.loadDiagramm(elementId, name);
    }

    @Override
    protected LockedObjectTO saveDiagram(final ADActivityDiagramCTO diagram)
        throws Exception
    {
        // Any exception from the server call is passed on to the caller unchanged.
        return AdServerCalls.saveDiagram(diagram);
    }

    @Override
    protected boolean isArgumentValueEditPart(final EditPart epart)
    {
        return epart instanceof ArgumentValueEditPart;
    }

    @Override
    protected void removeArgumentValueFromDifferences(final EditPart epart)
    {
        // The cast requires that isArgumentValueEditPart returned true for this part, else it
        // throws ClassCastException; the inherited differences collection is keyed by the argument
        // value object.
        final ArgumentValueEditPart pep = (ArgumentValueEditPart) epart;
        differences.remove(pep.getArgumentValue());
    }

    @Override
    protected TransactionalEditDomain createDiagramEditDomain()
    {
        return new ActivityDiagramEditDomain(this);
    }

    @Override
    protected void createActions()
    {
        // Inherited actions are created first, then the diagram-specific ones.
        super.createActions();

        copyAction = new CopyDiagramItemAction(this);
        getEditorSite().getActionBars().setGlobalActionHandler(
            ExamActionFactory.COPY.getId(), copyAction);
        // The action bars are updated after each copy or paste handler is set so the change takes
        // effect.
        getEditorSite().getActionBars().updateActionBars();

        pasteAction = new PasteDiagramItemAction(this);
        getEditorSite().getActionBars().setGlobalActionHandler(
            ExamActionFactory.PASTE.getId(), pasteAction);
        getEditorSite().getActionBars().updateActionBars();

        // The breakpoint handlers are set without a following updateActionBars call.
        setBreakpointAction = new SetBreakPointAction(this);
        getEditorSite().getActionBars().setGlobalActionHandler(
            setBreakpointAction.getId(), setBreakpointAction);

        setBreakpointConditionAction = new SetBreakpointConditionAction(this);
        getEditorSite().getActionBars().setGlobalActionHandler(
            setBreakpointConditionAction.getId(), setBreakpointConditionAction);

        enableDisableBreakpointAction = new EnableDisableBreakpointAction(this);
        getEditorSite()
            .getActionBars()
            .setGlobalActionHandler(enableDisableBreakpointAction.getId(),
                enableDisableBreakpointAction);

        // These four are not bound to global ids. They are reached through the popup menu and
        // selection updates only.
        rotateForkJoinAction = new RotateForkJoinNodeAction(this);
        convertToTriggeredAction = new ConvertedToInterruptibleAction(this);
        watchExpressionAction = new ADWatchExpressionAction(this);
        documentStepInReportAction = new DocumentStepInReportAction(this);
    }

    @Override
    protected void addToPopup(final IMenuManager menuMgr)
    {
        // The "editEnhanced" group must already exist in the menu, since JFace's appendToGroup
        // throws IllegalArgumentException for an unknown group id; each separator is appended
        // before it is used as a group for its actions.
        menuMgr.appendToGroup("editEnhanced",
            new Separator("debug"));
        menuMgr.appendToGroup("debug", getActionRegistry().getAction(
            setBreakpointAction.getId()));
        menuMgr.appendToGroup("debug", getActionRegistry()
            .getAction(enableDisableBreakpointAction.getId()));
        menuMgr.appendToGroup("debug", getActionRegistry()
            .getAction(setBreakpointConditionAction.getId()));
        menuMgr.appendToGroup("debug", getActionRegistry()
            .getAction(watchExpressionAction.getId()));

        // A second group follows the debug group and holds the node-editing actions.
        menuMgr.appendToGroup("editEnhanced",
            new Separator("editActions"));
        menuMgr.appendToGroup("editActions", getActionRegistry().getAction(
            rotateForkJoinAction.getId()));
        menuMgr.appendToGroup("editActions",
            getActionRegistry().getAction(convertToTriggeredAction.getId()));
        menuMgr.appendToGroup("editActions",
            getActionRegistry().getAction(documentStepInReportAction.getId()));
    }

    @Override
    protected DeleteSymbolAction createDeleteAction()
    {
        // Replaces the inherited delete action with the filtered variant for this diagram type.
        return new DeleteFilterdSymbolAction(this);
    }

    @Override
    protected void createGraphicalViewer(final Composite parent)
    {
        super.createGraphicalViewer(parent);

        final GraphicalViewer gViewer = getGraphicalViewer();

        // we need to react on traverse events, as we'd like to rebind
        // keyevents in order to allow tabbing to all value elements
        gViewer.getControl().addTraverseListener(new TraverseListener()
            {
                @Override
                public void keyTraversed(final TraverseEvent e)
                {
                    // Shift+Tab searches backward (false) and plain Tab forward (true); setting
                    // doit to false cancels SWT's focus traversal so the key moves between
                    // argument values inside the diagram instead.
                    if ((e.stateMask & SWT.SHIFT) != 0)
                    {
                        if (e.keyCode == SWT.TAB)
                        {
                            e.doit = false;
                            newSelected =
                                AdTools.findNextArgumentValueEditPart(gViewer,
                                    false);
                            if (newSelected != null)
                            {
                                // Opens the inline value editor on the part found; when none is
                                // found the event is still consumed, so focus does not leave the
                                // viewer.
                                newSelected.getValueEditManager().show();
                            }
                        }
                    }
                    else
                    {
                        if (e.keyCode == SWT.TAB)
                        {
                            e.doit = false;
                            newSelected =
                                AdTools.findNextArgumentValueEditPart(gViewer,
                                    true);
                            if (newSelected != null)
                            {
                                newSelected.getValueEditManager().show();
                            }
                        }
                    }

                }
            });

    }

    @Override
    protected void fillSelectionActions()
    {
        super.fillSelectionActions();

        // Each action gets the graphical viewer as its selection provider before it is registered,
        // so its enablement follows the diagram selection.
        rotateForkJoinAction.setSelectionProvider(getGraphicalViewer());
        convertToTriggeredAction.setSelectionProvider(getGraphicalViewer());
        documentStepInReportAction.setSelectionProvider(getGraphicalViewer());
        enableDisableBreakpointAction.setSelectionProvider(getGraphicalViewer());
        setBreakpointConditionAction.setSelectionProvider(getGraphicalViewer());
        watchExpressionAction.setSelectionProvider(getGraphicalViewer());
        setBreakpointAction.setSelectionProvider(getGraphicalViewer());

        registerSelectionAction(rotateForkJoinAction);
        registerSelectionAction(convertToTriggeredAction);
        registerSelectionAction(documentStepInReportAction);

        registerSelectionAction(setBreakpointAction);
        registerSelectionAction(setBreakpointConditionAction);
        registerSelectionAction(enableDisableBreakpointAction);
        registerSelectionAction(watchExpressionAction);

        copyAction.setSelectionProvider(getGraphicalViewer());
        registerSelectionAction(copyAction);

        pasteAction.setSelectionProvider(getGraphicalViewer());
        registerSelectionAction(pasteAction);
    }

    @Override
    protected PaletteRoot getPaletteRoot()
    {

        // The palette has a tool group followed by four drawers, added to the root in the order
        // shown at the end.
        PaletteRoot pr = new PaletteRoot();

        PaletteGroup tools = new PaletteGroup("Tool");
        ToolEntry tool = new SelectionToolEntry();
        tools.add(tool);
        // The selection tool is the default entry, which the palette returns to when no other tool
        // is active.
        pr.setDefaultEntry(tool);

        tools.add(new ExamMarqueeToolEntry());

        // ------- Common Panel ----------

        PaletteDrawer common = new PaletteDrawer("Common");
        common.add(createNoteEntry("Note", "de.vw.exam.client.common.diagram",
            "icons/dgm/", "note.gif"));
        // Note anchors take their icon from the common diagram plugin, while the Link entry below
        // uses the activity diagram plugin.
        common.add(createConnectionEntry("Anchor to Note", //
            ADCommentLinkTO.class, "anchor.gif",
            "de.vw.exam.client.common.diagram"));

        // ------- Activities PANEL ----------

        PaletteDrawer activitiesNodes = new PaletteDrawer("Activities");

        // Activities
        activitiesNodes.add(createDialogCreationToolEntry("Activity",
            ADTestFlowNodeTO.class, "icon_activity.png"));
        activitiesNodes.add(createDialogCreationToolEntry("Action",
            ADActionNodeTO.class, "icon_actionst.png"));

        // ------- Operations PANEL ----------

        PaletteDrawer operationsNodes = new PaletteDrawer("Operations");

        // Initial
        operationsNodes.add(createDialogCreationToolEntry("StartNode",
            ADStartNodeTO.class, "icon_init.png"));

        // Final
        operationsNodes.add(createDialogCreationToolEntry("FinalNode",
            ADEndNodeTO.class, "icon_finalstate.png"));
        // Decision
        operationsNodes.add(createDialogCreationToolEntry("DecisionNode",
            ADDecisionNodeTO.class, "icon_decision.png"));
        // Merge
        operationsNodes.add(createDialogCreationToolEntry("MergeNode",
            ADMergeNodeTO.class, "icon_merge.png"));
        // Region
        operationsNodes.add(createDialogCreationToolEntry("Join/Fork Region",
            ADJoinForkRegionTO.class, "icon_fork.png"));
        operationsNodes.add(createDialogCreationToolEntry("Synchronized Region",
            ADSynchronizedRegionTO.class, "icon_loop.png"));
        operationsNodes.add(createDialogCreationToolEntry("SubActivity Region",
            ADSubActivityRegionTO.class, "icon_loop.png"));
        // Interruption
        operationsNodes.add(createDialogCreationToolEntry("InterruptibleAction",
            ADInterruptibleActionNodeTO.class, "icon_activity.png"));

        // ------- Linking PANEL ----------

        PaletteDrawer edges = new PaletteDrawer("Link");

        // Only one edge type, ADEdgeTO, is offered for linking nodes.
        edges.add(createConnectionEntry("Link", ADEdgeTO.class,
            "generalization.gif", "de.vw.exam.client.design.ad"));

        pr.add(tools);
        pr.add(common);
        pr.add(activitiesNodes);
        pr.add(operationsNodes);
        pr.add(edges);

        return pr;
    }

    /**
     * Each node entry uses a DialogSymbolCreationFactory for the given node class and an icon from
     * the activity diagram plugin's icons/dgm/ folder.
     */
    private PaletteEntry createDialogCreationToolEntry(final String itemName,
        final Class<? extends ADNodeTO> clsType, final String icon)
    {
        return createDialogCreationToolEntry(itemName,
            new DialogSymbolCreationFactory(clsType),
            "de.vw.exam.client.design.ad", "icons/dgm/",
            icon);
    }

    private static ConnectionCreationToolEntry createConnectionEntry(
        final String itemName,
        final Class<? extends ADAbstractEdgeTO> linkType, final String icon,
        final String pluginId)
    {
        // The icon path is built as "icons/dgm/" plus the file name, so "anchor.gif" becomes
        // "icons/dgm/anchor.gif" inside pluginId; the same descriptor serves as small and large
        // image.
        final ImageDescriptor imageDescriptor = ImageHelper.getImageDescriptor(new ExamImageDescriptor(pluginId,
            "icons/dgm/" + icon));

        ConnectionCreationToolEntry entry =
            new ConnectionCreationToolEntry(itemName, itemName,
                new DialogSymbolCreationFactory(linkType), imageDescriptor,
                imageDescriptor);

        // Replaces the default connection tool with DialogConnectionCreationTool for this entry.
        entry
            .setToolClass(DialogConnectionCreationTool.class);
        return entry;
    }

    @Override
    protected EditPartFactory createEditPartFactory()
    {
        return new ActivityDiagramEditPartFactory(this);
    }

    @Override
    protected void addDndSupport(final GraphicalViewer viewer)
    {
        // Drops onto the viewer are handled by NodeDropTarget, which gets both the viewer and this
        // editor.
        viewer.addDropTargetListener(new NodeDropTarget(viewer, this));
    }

    @Override
    protected void refreshDiagramAction()
    {
        super.refreshDiagramAction();
        // The rotate action's refresh comes after the inherited refresh, since it is not among the
        // inherited actions.
        rotateForkJoinAction.refresh();
    }

    @Override
    public ADActivityDiagramCTO getDiagram()
    {
        // Returns the typed root; getDiagramCTO returns the same object.
        return super.getRoot();
    }

    /**
     * The empty body means no edit part children are refreshed for the given object here.
     */
    @Override
    protected void refreshEditPartChildren(final EObject obj)
    {
    }

    public EnableDisableBreakpointAction getEnableDisableBreakpointAction()
    {
        return this.enableDisableBreakpointAction;
    }

    public SetBreakpointConditionAction getSetBreakpointConditionAction()
    {
        return this.setBreakpointConditionAction;
    }

    @Override
    public void gotoMarker(final IMarker marker)
    {
        // A marker without the location attribute yields the default, and such markers are
        // ignored.
        String typedid =
            marker.getAttribute("de.vw.exam.client.execution.testdebugger.location",
                "");
        if (!typedid.isEmpty())
        {
            selectObjects(new String[]
            { typedid });
        }
    }

    /**
     * removes the old marker selection and sets the new
     * 
     * @param location
     *            id and type combination
     */
    @Override
    public void setDebugMarker(final String location)
    {
        // remove old ones
        for (AbstractBaseEditPart part : debugHighlights)
        {
            // Earlier highlights are switched off and the list is cleared before the new location
            // is selected, so at most one location stays highlighted.
            part.setHighlightedSymbol(false);
        }
        debugHighlights.clear();

        // set and highlight new selection
        selectObjects(new String[]
        { location });

        // Whatever selectObjects selected for the location gets highlighted. Parts that are not
        // AbstractBaseEditPart are skipped, and a location matching nothing leaves the list empty.
        List<EditPart> selected = getGraphicalViewer().getSelectedEditParts();

        for (EditPart part : selected)
        {
            if (part instanceof AbstractBaseEditPart)
            {
                AbstractBaseEditPart abep = (AbstractBaseEditPart) part;
                abep.setHighlightedSymbol(true);
                debugHighlights.add(abep);
            }
        }

    }

    @Override
    public AbstractEditableWithCreateNextLocalIdTO getDiagramCTO()
    {
        // Returns the same object as getDiagram, typed for callers that need the editable base
        // type.
        return getDiagram();
    }
}
