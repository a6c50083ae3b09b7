/*
 * Dialog for choosing an operation together with its class as the target of a call operation
 * action. The left browser tree lists class-like elements; selecting a class asks the server for
 * its operations through AdServerCalls.getOperationWithClass, stores the returned context in
 * newCtx and feeds the result to the right-hand tree. Selecting a class/operation pair there
 * enables OK and records it in classInstance. On close, newCtx is merged into the caller's context
 * for that pair, and the operation and class are returned as a two-element array.
 */
package de.vw.exam.client.design.ad.dialog;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.dialog.ElementSelectionEditDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.ad.editor.AdServerCalls;
import de.vw.exam.client.design.ad.provider.ClassHierarchyContentProvider;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class CallOperationActionDialog extends ElementSelectionEditDialog {
    /**
     * Chosen class/operation pair; set by the operation tree listener or by restored settings,
     * cleared on cancel.
     */
    protected ADClassWithOpTO classInstance;

    private BaseTypedIdTreeViewer viewer;

    protected TreeViewer operationArgumentViewer;

    /**
     * Reference context handed in by the caller; it receives the merge in returnObjectAfterClose.
     */
    protected RefContextTO ctx;

    /**
     * Context returned by the latest server lookup of a class's operations; stays null until a
     * class is selected in this dialog.
     */
    protected RefContextTO newCtx;

    public CallOperationActionDialog(RefContextTO ctx) {
        this.ctx = ctx;
    }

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
        getShell().setText("Create new Action");

        // Two equal-width columns, browser on the left and operation tree on the right; the same
        // GridData instance is also given to the operation tree below.
        GridLayout gdlayout = new GridLayout(2, true);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        dialogAreaComposite.setLayout(gdlayout);
        dialogAreaComposite.setLayoutData(gridData);

        Set<ElementKind> filter;
        // Limits the browser to the shown element kinds for elements that represent a class.
        filter = ElementKindUtil.getShownTypesTO(ElementKindUtil.ELEMENT_REPRESENTING_A_CLASS);
        viewer = DialogFactory.createBrowserTree(dialogAreaComposite, new BrowserViewFilter(), filter);

        operationArgumentViewer = new BaseTypedIdTreeViewer(dialogAreaComposite, SWT.FLAT);
        operationArgumentViewer.getControl().setLayoutData(gridData);
        operationArgumentViewer.setContentProvider(new ClassHierarchyContentProvider(true));
        operationArgumentViewer.setLabelProvider(new ILabelProvider() {
            @Override
            public Image getImage(final Object element) {
                // Class/operation pairs get the icon supplied by their operation's workbench
                // adapter; any other element falls back to the generic operation icon.
                if (element instanceof ADClassWithOpTO) {
                    ADOperationTO op = ((ADClassWithOpTO) element).getOperation();
                    IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(op, IWorkbenchAdapter.class);
                    return ImageHelper.getImage(adp.getImageDescriptor(op));
                }
                return ImageHelper.getImage(ImageConstants.OPERATION);
            }

            @Override
            public String getText(final Object element) {
                if (element instanceof ADClassWithOpTO) {
                    return ((ADClassWithOpTO) element).getOperation().getName().getDisplayText();
                }
                // Elements other than class/operation pairs get no text.
                return null;
            }

            @Override
            public void addListener(final ILabelProviderListener listener) {
            }

            @Override
            public void dispose() {
            }

            @Override
            public boolean isLabelProperty(final Object element, final String property) {
                return false;
            }

            @Override
            public void removeListener(final ILabelProviderListener listener) {
            }
        });

        // Both listeners need the viewers created above, so they are registered last; they share
        // the OK button and the classInstance and newCtx fields.
        addClassTreeSelectionListener();
        addOperationTreeSelectionListener();
        RCPTools.setExamHelp(dialogAreaComposite, this);
        operationArgumentViewer.getTree().pack();
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button result;
        result = super.createButton(parent, id, label, defaultButton);
        // OK stays disabled unless a class/operation pair was already chosen when the buttons are
        // built.
        if (id == IDialogConstants.OK_ID && result != null && classInstance == null) {
            result.setEnabled(false);
        }
        return result;
    }

    @Override
    protected void loadIndividualSettings() {
        // Restores the selection saved at the last open; when its first element is a
        // class/operation pair, that pair becomes the current choice and is shown in the operation
        // tree.
        addSelectionChangeListener();

        List<? extends Object> selection = loadSelectionStatusAtOpen();
        getStructuredViewer().setSelection(new StructuredSelection(selection));

        if (!selection.isEmpty() && selection.get(0) instanceof ADClassWithOpTO) {
            classInstance = (ADClassWithOpTO) selection.get(0);
            operationArgumentViewer.setInput(classInstance);
        }

    }

    @Override
    protected Object returnObjectAfterClose() {
        // Merges the context from the last server lookup into ctx for the chosen pair, then
        // returns the operation at index 0 and its class at index 1.
        AdServerCalls.mergeWithContext(ctx, newCtx, Collections.singletonList(classInstance));
        ModelElementTO[] resultList = new ModelElementTO[2];
        resultList[0] = classInstance.getOperation();
        resultList[1] = classInstance.getClazz();
        return resultList;
    }

    @Override
    protected void cancelPressed() {
        classInstance = null;
        super.cancelPressed();
    }

    @Override
    protected Button getButton(int id) {
        return super.getButton(id);
    }

    /**
     * adds selection listener to the tree viewer.
     */
    private void addClassTreeSelectionListener() {
        final Tree tree = viewer.getTree();
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // disable the ok button by default
                final Button okButton = getButton(IDialogConstants.OK_ID);
                // OK is disabled on every class selection; an operation must be picked again in
                // the right-hand tree to enable it.
                okButton.setEnabled(false);

                // get the selected items
                final TreeItem[] selection = tree.getSelection();

                // nothing selected, nothing to load
                if (selection == null || selection.length <= 0) {
                    return;
                }

                Object data = selection[0].getData();
                // Only class elements trigger the server lookup; selecting any other node leaves
                // the operation tree and newCtx unchanged.
                if (data instanceof ClassTO) {
                    ADClassesWithOperationCTO cto;
                    cto = AdServerCalls.getOperationWithClass(ctx, (ClassTO) data);
                    // Kept so returnObjectAfterClose can merge this lookup's context into ctx.
                    newCtx = cto.getContext();
                    operationArgumentViewer.setInput(cto);
                }

            }
        });
    }

    /**
     * adds selection listener to the tree viewer.
     */
    private void addOperationTreeSelectionListener() {
        final Tree tree = operationArgumentViewer.getTree();
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // disable the ok button by default
                final Button okButton = getButton(IDialogConstants.OK_ID);
                okButton.setEnabled(false);

                // get the selected items
                final TreeItem[] selection = tree.getSelection();
                // enable the ok button if an operation is selected
                Object data = selection.length > 0 ? selection[0].getData() : null;
                if (data instanceof ADClassWithOpTO) {
                    okButton.setEnabled(true);
                    classInstance = ((ADClassWithOpTO) data);
                }
            }
        });
    }
}
