/*
 * Dialog that lets the user pick a test flow from a browser tree as the target of a call behavior
 * action in an activity diagram. The tree shows test logic, libraries, packages and the test flow
 * kinds. A tree selection listener enables OK only while exactly one test flow is selected and
 * records it in refersTo. OK re-reads the viewer selection and cancel clears it, so the chosen
 * test flow, or null, is what returnObjectAfterClose hands back.
 */
package de.vw.exam.client.design.ad.dialog;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.dialog.ElementSelectionEditDialog;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * dialogue for calling a behaviour in a AD.
 */
public class CallBehaviorActionDialog extends ElementSelectionEditDialog {
    /**
     * Test flow chosen by the user; set to null on cancel and returned as the dialog result.
     */
    private TestFlowTO refersTo;

    /**
     * the viewer, that shows the browser.
     */
    private TreeViewer viewer;

    @Override
    public boolean isHelpAvailable() {
        return true;
    }

    @Override
    protected StructuredViewer getStructuredViewer() {
        return viewer;
    }

    @Override
    protected void createDialogContents(final Composite dialogAreaComposite) {
        getShell().setText("Create new Activity");
        // Element kinds the browser tree shows: containers to navigate through plus every test
        // flow kind, which are the only ones that enable OK.
        Set<ElementKind> filter = new HashSet<ElementKind>();
        filter.add(ElementKind.TEST_LOGIC);
        filter.add(ElementKind.LIBRARY);
        filter.add(ElementKind.PACKAGE);
        filter.addAll(ElementKindUtil.TEST_FLOW_KINDS);
        viewer = DialogFactory.createBrowserTree(dialogAreaComposite, new BrowserViewFilter(), filter);
        // Must run after the viewer is created, because the listener attaches to the viewer's
        // tree.
        addTreeSelectionListener();
        RCPTools.setExamHelp(dialogAreaComposite, this);
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button result;
        result = super.createButton(parent, id, label, defaultButton);
        // OK starts disabled and is enabled only by the tree selection listener once a test flow
        // is picked.
        if (id == IDialogConstants.OK_ID && result != null) {
            result.setEnabled(false);
        }
        return result;
    }

    @Override
    protected Object returnObjectAfterClose() {
        return refersTo;
    }

    @Override
    protected void cancelPressed() {
        refersTo = null;
        super.cancelPressed();
    }

    @Override
    protected void okPressed() {
        // Relies on OK being enabled only for a single test flow selection, so the first selected
        // element can be cast to TestFlowTO.
        StructuredSelection selection = (StructuredSelection) viewer.getSelection();
        refersTo = (TestFlowTO) selection.getFirstElement();

        super.okPressed();
    }

    /**
     * adds selection listener to the tree viewer.
     */
    private void addTreeSelectionListener() {
        final Tree tree = viewer.getTree();
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // disable the ok button by default
                final Button okButton = getButton(IDialogConstants.OK_ID);
                okButton.setEnabled(false);

                // get the selected items
                final TreeItem[] selection = tree.getSelection();

                // if got one item find out, which button should be enabled
                if (selection.length != 1) {
                    okButton.setEnabled(false);
                } else if (selection[0].getData() instanceof TestFlowTO) {

                    // selected item is a test flow, enable accept button
                    okButton.setEnabled(true);
                    refersTo = (TestFlowTO) selection[0].getData();
                }
            }
        });
    }

}
