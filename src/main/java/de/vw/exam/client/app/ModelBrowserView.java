/*
 * Shows the model element tree and wires it into the workbench. The tree is the site's selection
 * provider, which lets the Properties view and command handlers see its selection. Its context
 * menu is registered so that contributions land in the additions group. Drags carry the selection
 * through LocalSelectionTransfer. The Properties view gets a tabbed page under the diagram
 * editor's contributor id, so browser elements show the same tabs as diagram items.
 */
package de.vw.exam.client.app;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

import de.vw.exam.client.common.diagram.editor.DiagramEditor;
import de.vw.exam.client.common.ui.DialogFactory;

/**
 * The model browser: the tree of the server's elements. It is the site's selection provider, offers the
 * commands of plugin.xml in its context menu and drags its selection with LocalSelectionTransfer.
 */
public class ModelBrowserView extends ViewPart implements ITabbedPropertySheetPageContributor
{
	/** The view id. */
	public static final String ID = "de.vw.exam.client.app.modelBrowser"; //$NON-NLS-1$

	/**
	 * Set only in createPartControl; getViewer and setFocus return or use it, so they expect the
	 * part control to exist.
	 */
	private TreeViewer viewer;

	/** {@inheritDoc} */
	@Override
	public void createPartControl(Composite parent)
	{
		viewer = DialogFactory.createBrowserTree(parent, null, null);
		getSite().setSelectionProvider(viewer);
		MenuManager menu = new MenuManager();
		// The MB_ADDITIONS separator is the group that menu contributions registered for this menu
		// are inserted into; without it they have no place to go.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		// Registering under the view's id lets menu contributions address this context menu with
		// the viewer as its selection source.
		getSite().registerContextMenu(menu, viewer);
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { LocalSelectionTransfer.getTransfer() },
			new DragSourceAdapter()
			{
				@Override
				public void dragStart(DragSourceEvent event)
				{
					// The selection is stored when the drag starts, so the drop target reads the
					// items that were selected at that moment even if the selection changes later.
					LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
				}

				@Override
				public void dragSetData(DragSourceEvent event)
				{
					// The data is the selection stored at dragStart, not the tree's current
					// selection.
					event.data = LocalSelectionTransfer.getTransfer().getSelection();
				}
			});
	}

	/** @return the tree of the browser */
	public TreeViewer getViewer()
	{
		return viewer;
	}

	/** {@inheritDoc} */
	@Override
	public void setFocus()
	{
		viewer.getControl().setFocus();
	}

	/** {@inheritDoc} */
	@Override
	public String getContributorId()
	{
		return DiagramEditor.PROPERTY_CONTRIBUTOR_ID;
	}

	/** {@inheritDoc} */
	@Override
	public <T> T getAdapter(Class<T> adapter)
	{
		// Each request builds a new tabbed page with this view as contributor; all other adapters
		// come from ViewPart.
		if (adapter == IPropertySheetPage.class)
			return adapter.cast(new TabbedPropertySheetPage(this));
		return super.getAdapter(adapter);
	}
}
