/*
 * Lets the user pick one class-with-operation entry when an operation is found in several
 * same-named classes, then merges the server's context into the caller's. The static
 * selectClassWithOp fetches the candidates from the server and returns a lone candidate directly.
 * With more than one candidate it opens this dialog, which shows them in a tree and preselects the
 * first. Each single selection updates classInstance, and launch returns that field unless the
 * base launch gives null. Cancel clears classInstance, so returnObjectAfterClose then also reports
 * null.
 */
package de.vw.exam.client.design.ad.dialog;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.ui.dialog.EditDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.ad.editor.AdServerCalls;
import de.vw.exam.client.design.ad.provider.ClassHierarchyContentProvider;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;

import java.util.Collections;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StructuredSelection;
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

/**
 * Dialog for selecting a class of a list of same named classes.
 */
public class SelectOperationParentClassDialog extends EditDialog {
	/**
	 * Server result holding the candidate list and its context; it becomes the tree's input.
	 */
	private ADClassesWithOperationCTO cto;
	/**
	 * First candidate, used as the default choice and the initial tree selection; the constructor
	 * reads index 0, so an empty candidate list fails here.
	 */
	private ADClassWithOpTO orignalParentClassTO;
	/**
	 * The current choice. It starts as the first candidate, so pressing OK without touching the
	 * tree returns that candidate; cancel sets it to null.
	 */
	protected ADClassWithOpTO classInstance;
	private TreeViewer operationArgumentViewer;
	
	/**
	 * Read once in the constructor to build the content provider, where it is still false; the
	 * label provider reads it again on every image request.
	 */
	protected boolean showOperationsOnly = false;
	
	protected ClassHierarchyContentProvider classContentProvider;
	
	/**
	 * Constructor.
	 * 
	 * @param cto model object
	 */
	public SelectOperationParentClassDialog(ADClassesWithOperationCTO cto) {
		this.cto = cto;
		this.orignalParentClassTO = cto.getClasses().get(0);
		this.classInstance = this.orignalParentClassTO;
		this.classContentProvider = new ClassHierarchyContentProvider(
				this.showOperationsOnly);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#createDialogContents(
	 *      org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createDialogContents(Composite dialogAreaComposite) {
		getShell().setText("Select Class");
		GridLayout gdlayout = new GridLayout(1, true);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		dialogAreaComposite.setLayout(gdlayout);
		dialogAreaComposite.setLayoutData(gridData);

		this.operationArgumentViewer = new BaseTypedIdTreeViewer(
				dialogAreaComposite, SWT.FLAT);
		this.operationArgumentViewer.getControl().setLayoutData(gridData);
		this.operationArgumentViewer.setContentProvider(
				this.classContentProvider);

		this.operationArgumentViewer.setLabelProvider(new ILabelProvider() {
			public Image getImage(Object element) {
				if (element instanceof ADClassWithOpTO) {
					// With showOperationsOnly the icon comes from the operation, otherwise from
					// the class; the adapter supplies the image descriptor for either.
					ModelElementTO clsOrOp = (SelectOperationParentClassDialog.this.showOperationsOnly) ? 
							((ADClassWithOpTO) element).getOperation() :
								((ADClassWithOpTO) element).getClazz();
					IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(clsOrOp,
							IWorkbenchAdapter.class);
					return ImageHelper.getImage(adp.getImageDescriptor(clsOrOp));
				}
				return null;
			}

			// The label is always the class name, even when icons show operations, so same-named
			// entries differ only by their position in the hierarchy.
			public String getText(Object element) {
				if (element instanceof ADClassWithOpTO) {
					return ((ADClassWithOpTO) element).getClazz().getName()
							.getDisplayText();
				}
				return null;
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

		});
		
		this.operationArgumentViewer.setInput(this.cto);
		// The preselection is made in code, and programmatic selection does not fire SWT selection
		// events, so classInstance keeps the value set in the constructor.
		this.operationArgumentViewer.setSelection(
				new StructuredSelection(this.orignalParentClassTO), true);

		addClassTreeSelectionListener();
		this.operationArgumentViewer.getTree().pack();

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#isHelpAvailable()
	 */
	@Override
	public boolean isHelpAvailable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#loadIndividualSettings()
	 */
	@Override
	protected void loadIndividualSettings() {

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#launch(java.lang.Object)
	 */
	@Override
	public ADClassWithOpTO launch(Object newInputObject) {
		// A null from the base launch means no result, for example after cancel; otherwise the
		// tree's last valid choice is returned instead of the base result.
		Object ret = super.launch(newInputObject);

		if (ret == null) {
			return null;
		}
		return classInstance;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#returnObjectAfterClose()
	 */
	@Override
	protected Object returnObjectAfterClose() {
		return classInstance;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#saveIndividualSettings()
	 */
	@Override
	protected void saveIndividualSettings() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see de.vw.exam.client.common.ui.dialog.EditDialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() {
		// if someone press cancel we do not return anything
		classInstance = null;
		// classInstance is cleared before the base cancel runs, so any result read while closing
		// is already null.
		super.cancelPressed();
	}

	private void addClassTreeSelectionListener() {
		final Tree tree = this.operationArgumentViewer.getTree();
		tree.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// find the OK button.
				Button okButton = getButton(IDialogConstants.OK_ID);

				// OK starts disabled on each event and is enabled again only for exactly one
				// selected ADClassWithOpTO; with two items selected it stays off and classInstance
				// keeps its earlier value.
				okButton.setEnabled(false);
				TreeItem[] selection = tree.getSelection();
				if (selection.length != 1) {
					okButton.setEnabled(false);
				} else {
					if (selection[0].getData() instanceof ADClassWithOpTO) {
						okButton.setEnabled(true);
						classInstance = 
							(ADClassWithOpTO) selection[0].getData();
					}
				}
			}
		});
	}
	
	/**
	 * Return the content provider.
	 * 
	 * @return Returns the classContentProvider.
	 */
	public ClassHierarchyContentProvider getClassContentProvider() {
		return this.classContentProvider;
	}
	
	/**
	 * Select an occurrence of a class with the operation.
	 * 
	 * @param ctx the root context
	 * @param op the operation of the class
	 * 
	 * @return the selected class with operation
	 */
	public static ADClassWithOpTO selectClassWithOp(
			RefContextTO ctx, OperationTO op) {
		SelectOperationParentClassDialog dialog;
		ADClassWithOpTO ret = null;
		
		ADClassesWithOperationCTO cto = AdServerCalls.getOperationWithClass(
				ctx, op);
		
		// Zero candidates leave ret null without showing a dialog; one candidate is taken without
		// asking; only two or more open the dialog.
		int size = cto.getClasses().size();
		if (size == 1) {
			ret = cto.getClasses().get(0);
		} else if (size > 1) {
			dialog = new SelectOperationParentClassDialog(cto);
			ret = dialog.launch(null);
		}
		// The merge runs on every path, including cancel or no candidates, where the list holds a
		// single null.
		AdServerCalls.mergeWithContext(ctx, cto.getContext(), 
				Collections.singletonList(ret));
		return ret;
	}
	
}
