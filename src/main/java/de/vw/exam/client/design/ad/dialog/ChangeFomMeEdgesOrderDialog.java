/*
 * Dialog that lets the user reorder the outgoing edges of a diagram node and writes the new order
 * back through the diagram's command stack. The tree shows the node's edges labelled with their
 * 1-based position and guard condition; the arrow buttons move the selected edge within a working
 * copy of the out-edge list and re-feed the tree. Nothing changes on the node until OK, which
 * builds one ChangeAdEdgePropertiesCommand per edge with its new index and runs them together as a
 * compound command. The dialog returns null whether it closes by OK or cancel.
 */
package de.vw.exam.client.design.ad.dialog;

import de.vw.exam.client.common.ui.dialog.EditDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.ad.commands.ChangeAdEdgePropertiesCommand;
import de.vw.exam.client.design.ad.provider.ConnectionsFromMeContentProvider;
import de.vw.exam.shared.common.util.ExpressionParserUtil;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Edit dialog to change order of transitions from me.
 */
public class ChangeFomMeEdgesOrderDialog extends EditDialog {

    /** the activity diagram. */
    protected final ADActivityDiagramCTO diagram;

    /** the viewer showing the outgoing edges. */
    protected TreeViewer operationArgumentViewer;

    /** the selected action node. */
    protected final ADNodeTO adNode;

    /**
     * Edit part of the node; its viewer's edit domain provides the command stack used in
     * okPressed.
     */
    private final EditPart decisionEditPart;

    /**
     * Pieces of each edge label, which reads for example "Index : 2 , Guard Condition : EvtClass -
     * x > 3".
     */
    private static final String SPACE_STRING = " ";

    private static final String INDEX_STRING = "Index : ";

    private static final String GUARD_CONDITION_STRING = ", Guard Condition : ";

    private static final String GUARD_CONDITION_SEPARATOR = " - ";

    private Button upButton;

    private Button downButton;

    /**
     * Working copy of the node's out edges; its order is what the arrow buttons change and what
     * okPressed commits. Null until createDialogContents fills it.
     */
    protected EList<ADEdgeTO> edges;

    /**
     * Constructor.
     *
     * @param diagram
     *            the activity diagram
     * @param ep
     *            the edit part of the node
     */
    public ChangeFomMeEdgesOrderDialog(final ADActivityDiagramCTO diagram, EditPart ep) {
        this.diagram = diagram;
        // Precondition: the edit part's model must be an ADNodeTO, otherwise this cast fails.
        this.adNode = (ADNodeTO) ep.getModel();
        this.decisionEditPart = ep;
    }

    @Override
    protected void createDialogContents(final Composite dialogAreaComposite) {
        getShell().setText("Change Order");

        // two-column layout: edge list and up/down buttons
        dialogAreaComposite.setLayout(new GridLayout(2, false));

        // The tree fills the first column and spans two rows, so the up and down buttons stack in
        // the second column beside it.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 2;

        operationArgumentViewer = new BaseTypedIdTreeViewer(dialogAreaComposite, 8);
        operationArgumentViewer.getControl().setLayoutData(gridData);
        operationArgumentViewer.setContentProvider(new ConnectionsFromMeContentProvider());
        operationArgumentViewer.setLabelProvider(createOperationArgumentViewerLabelProvider());
        // The first input is the node itself and is set before edges is filled, so labels built
        // while edges is still null fall back to the node's own out-edge list.
        operationArgumentViewer.setInput(adNode);
        operationArgumentViewer.getTree().pack();
        // A separate list, so moving edges never reorders adNode's own out-edge list before OK.
        this.edges = new BasicEList<ADEdgeTO>();
        this.edges.addAll(adNode.getOutEdges());
        final GridData grPuffer = new GridData(SWT.FILL, SWT.FILL, false, true);
        upButton = new Button(dialogAreaComposite, SWT.ARROW | SWT.UP);
        upButton.pack();
        upButton.setLayoutData(grPuffer);
        upButton.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseDoubleClick(final MouseEvent e)
            {
            }

            @Override
            public void mouseDown(final MouseEvent e)
            {
            }

            @Override
            public void mouseUp(final MouseEvent e)
            {
                // With nothing selected the edge is null, indexOf returns -1 and nothing moves.
                ITreeSelection selection = (ITreeSelection) operationArgumentViewer.getSelection();
                ADEdgeTO edge = (ADEdgeTO) selection.getFirstElement();
                int index = edges.indexOf(edge);
                // Index 0 is already first; an edge at index 2, for example, moves to index 1,
                // swapping with its upper neighbour.
                if (index > 0)
                {
                    edges.move(index - 1, edge);
                    // Re-feeds the tree with the reordered list so the labels show the new
                    // positions.
                    operationArgumentViewer.setInput(edges);
                    operationArgumentViewer.refresh();
                }
            }
        });

        final GridData grPuffer2 = new GridData(SWT.FILL, SWT.FILL, false, true);
        downButton = new Button(dialogAreaComposite, SWT.ARROW | SWT.DOWN);
        downButton.setLayoutData(grPuffer2);
        downButton.pack();
        downButton.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseDoubleClick(final MouseEvent e)
            {
            }

            @Override
            public void mouseDown(final MouseEvent e)
            {
            }

            @Override
            public void mouseUp(final MouseEvent e)
            {
                ITreeSelection selection = (ITreeSelection) operationArgumentViewer.getSelection();
                ADEdgeTO edge = (ADEdgeTO) selection.getFirstElement();
                int index = edges.indexOf(edge);
                // The last edge cannot move down; with 3 edges only indices 0 and 1 qualify, and
                // -1 for no selection is excluded.
                if (index >= 0 && index < edges.size() - 1)
                {
                    edges.move(index + 1, edge);
                    operationArgumentViewer.setInput(edges);
                    operationArgumentViewer.refresh();
                }
            }
        });
        addTreeSelectionListener();
    }

    private ILabelProvider createOperationArgumentViewerLabelProvider()
    {
        return new ILabelProvider()
        {
            @Override
            public Image getImage(final Object element)
            {
                return null;
            }

            @Override
            public String getText(final Object element)
            {
                // Both stay empty unless the edge's guard condition supplies the matching part.
                String eventClazz = "";

                String guard = "";
                if (element instanceof OperationTO)
                {
                    OperationTO operation = (OperationTO) element;
                    return operation.getName().getDisplayText();
                }
                else if (element instanceof ClassTO)
                {
                    ClassTO clazz = (ClassTO) element;
                    return clazz.getName().getDisplayText();
                }
                else if (element instanceof ADEdgeTO)
                {
                    // Splits the guard's database text into two parts; a non-empty first part is
                    // followed by the " - " separator, and the second part follows it.
                    Pair<String, String> pairGuardCondition = ExpressionParserUtil
                            .getInterruptibleActionGuardConditionParts(NameUtil.getDatabaseText(((ADEdgeTO) element).getGuardCondition()));

                    if (pairGuardCondition.t1 != null && !pairGuardCondition.t1.isEmpty())
                    {
                        eventClazz = pairGuardCondition.t1 + GUARD_CONDITION_SEPARATOR;
                    }

                    if (pairGuardCondition.t2 != null)
                    {
                        guard = pairGuardCondition.t2;
                    }

                    String guardCondition = eventClazz + guard;
                    List<TextFragmentTO> loaded = new ArrayList<TextFragmentTO>();
                    if (((ADEdgeTO) element).getGuardCondition() != null)
                    {
                        loaded = ((ADEdgeTO) element).getGuardCondition().getFragments();
                    }
                    // Turns the combined database text into display text using the guard's text
                    // fragments; an edge with no guard condition uses an empty fragment list.
                    guardCondition = TypedIdUtil.convertDbTextToRefString(guardCondition, loaded).getDisplayText();

                    // An edge without a guard is labelled "else", or "time out" when the node is
                    // an interruptible action node.
                    if (guardCondition == null || guardCondition.isEmpty())
                    {
                        if (!(adNode instanceof ADInterruptibleActionNodeTO))
                        {
                            guardCondition = "else";
                        }
                        else
                        {
                            guardCondition = "time out";
                        }
                    }

                    // Position is 1-based within the working copy; the first edge reads, for
                    // example, "Index : 1 , Guard Condition : else".
                    if (edges != null)
                    {
                        return new StringBuilder(INDEX_STRING).append(edges.indexOf(element) + 1).append(SPACE_STRING)
                                .append(GUARD_CONDITION_STRING).append(guardCondition).toString();
                    }
                    else
                    {
                        // Fallback while edges is still null: the position is taken from the
                        // source node's own out-edge list.
                        return new StringBuilder(INDEX_STRING).append(((ADEdgeTO) element).getFromNode().getOutEdges().indexOf(element) + 1)
                                .append(SPACE_STRING).append(GUARD_CONDITION_STRING).append(guardCondition).toString();
                    }
                }
                return null;
            }

            @Override
            public void addListener(final ILabelProviderListener listener)
            {
            }

            @Override
            public void dispose()
            {
            }

            @Override
            public boolean isLabelProperty(final Object element, final String property)
            {
                return false;
            }

            @Override
            public void removeListener(final ILabelProviderListener listener)
            {

            }
        };
    }

    @Override
    public boolean isHelpAvailable() {
        return false;
    }

    @Override
    protected void loadIndividualSettings() {

    }

    @Override
    protected Object returnObjectAfterClose() {
        // The reordering takes effect through the command stack in okPressed, so the dialog hands
        // back no result.
        return null;
    }

    @Override
    protected void saveIndividualSettings() {

    }

    /**
     * Only delegates; the working copy goes away with the dialog and no command is run.
     */
    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }

    @Override
    protected void okPressed()
    {
        // Collects one property-change command per edge carrying its position in the working copy;
        // commands that cannot execute are left out.
        CompoundCommand compCommand = new CompoundCommand();

        for (ADEdgeTO e : edges)
        {
            // indexOf gives the first position of e, which equals its loop position as long as the
            // list holds no duplicate edges.
            int index = edges.indexOf(e);
            ChangeAdEdgePropertiesCommand c = new ChangeAdEdgePropertiesCommand(e, index);
            if (c.canExecute())
            {
                compCommand.add(c);
            }
        }

        // Running the compound through the edit part's command stack makes the reorder one
        // undoable step; an empty compound is not executed.
        if (!compCommand.isEmpty())
        {
            decisionEditPart.getViewer().getEditDomain().getCommandStack().execute(compCommand);
        }
        super.okPressed();
    }

    /**
     * adds selection listener to the tree viewer.
     */
    private void addTreeSelectionListener() {
        final Tree tree = operationArgumentViewer.getTree();
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // disable the ok button by default
                final Button okButton = getButton(IDialogConstants.OK_ID);
                // OK is enabled only while exactly one edge is selected.
                okButton.setEnabled(false);

                // get the selected items
                final TreeItem[] selection = tree.getSelection();

                // enable the ok button only for exactly one selected item
                if (selection.length != 1) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected int getDefaultWidth() {
        // Default width and height handed to the base dialog: 150 by 300.
        return 150;
    }

    @Override
    protected int getDefaultHeight() {
        return 300;
    }
}
