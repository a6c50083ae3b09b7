/*
 * Hosts a diagram in a GEF editor with a flyout palette. init creates the edit domain, then the
 * superclass registers actions through createActions, and only afterwards is the diagram loaded
 * and its writability decided; configureGraphicalViewer and initializeGraphicalViewer follow when
 * the controls are built, wiring the zoomable root, the F2 key, the context menu and the selection
 * actions. Subclasses supply loading, saving, parts, deletion and drop support through the
 * abstract methods. The differences set is shared state: subclasses fill it,
 * getHighlightingSelection exposes it, and each command stack change drops the selected parts'
 * models from it.
 */
package de.vw.exam.client.common.diagram.editor;

import de.vw.exam.client.common.diagram.actions.DeleteSymbolAction;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.AbstractCommentTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Base of the graphical diagram editors. It loads the diagram of its ExamElementEditorInput
 * through loadDiagram, shows it with a flyout palette, and saves it through saveDiagram. The
 * editor is read-only when the load failed or the diagram contains invisible references; its
 * command stack then refuses every command. The Properties view shows a tabbed property sheet
 * with the contributor id {@link #PROPERTY_CONTRIBUTOR_ID}.
 * 
 * @param <T> the diagram type
 */
public abstract class DiagramEditor<T extends AbstractNodeDiagramTO> extends GraphicalEditorWithFlyoutPalette
		implements ITabbedPropertySheetPageContributor {

	/** Contributor id of the tabbed property sheet of all diagram editors. */
	public static final String PROPERTY_CONTRIBUTOR_ID = "de.vw.exam.client.common.diagram.propertyContributor";

	/** Name of the context menu group that addToPopup appends to. */
	protected static final String GROUP_EDIT_ENHANCED = "editEnhanced";

	/** Model objects highlighted as differences. An edited object is removed. */
	protected Collection<Object> differences = new HashSet<Object>();

	private T diagram;
	private boolean writable;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Must precede super.init: the superclass reaches the command stack through the edit
		// domain while initialising and creates the actions there.
		setEditDomain(createDiagramEditDomain());
		super.init(site, input);
		setPartName(input.getName());
		// The cast requires every input of these editors to be an ExamElementEditorInput; a failed
		// load leaves diagram null.
		diagram = loadDiagram(((ExamElementEditorInput) input).getElement().getId(), input.getName());
		// The && keeps containsInvisibleReferences, which walks getDiagram(), from running on a
		// null diagram; doSave and subclasses rely on this flag.
		writable = diagram != null && !containsInvisibleReferences();
	}

	/** True if the diagram was loaded and may be changed. */
	public boolean isWritable() {
		return writable;
	}

	/**
	 * True if the diagram holds a reference the user may not see. This base checks every text
	 * reference contained in the diagram.
	 */
	protected boolean containsInvisibleReferences() {
		// eAllContents visits every object contained in the diagram at any depth, but not the
		// diagram itself; the loop stops at the first invisible reference.
		for (Iterator<EObject> it = getDiagram().eAllContents(); it.hasNext();) {
			EObject obj = it.next();
			if (obj instanceof TextReferenceTO && !((TextReferenceTO) obj).isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** The loaded diagram, or null if the load failed. */
	public T getRoot() {
		return diagram;
	}

	/** The same object as getRoot(). */
	public T getDiagram() {
		return getRoot();
	}

	/** Widened to public, for the edit parts. */
	@Override
	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	@Override
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		// The scalable root provides the zoom that zoomedFont and the cell editor locator
		// translate by.
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(createEditPartFactory());
		// F2 starts the direct edit of the selected part.
		KeyHandler keys = new KeyHandler();
		// The direct edit action exists here because createActions ran during init, before the
		// viewer is configured.
		keys.put(KeyStroke.getPressed(SWT.F2, 0), getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
		// Keys the viewer's own handler leaves unused, such as F2, fall through to this parent
		// handler.
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(keys));

		ContextMenuProvider provider = new DiagramContextMenuProvider(viewer);
		viewer.setContextMenu(provider);
		// Registering with the site lets other plug-ins contribute entries to this menu.
		getSite().registerContextMenu(provider, viewer);
	}

	@Override
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		// On a failed load the viewer stays empty, yet drop support and the selection actions are
		// still set up.
		if (diagram != null) {
			getGraphicalViewer().setContents(diagram);
		}
		addDndSupport(getGraphicalViewer());
		fillSelectionActions();
	}

	@Override
	protected void createActions() {
		// Runs inside super.init, before loadDiagram, so actions created here cannot depend on
		// getDiagram().
		super.createActions();
		// Replaces GEF's delete action; its id is already in the selection action list.
		getActionRegistry().registerAction(createDeleteAction());
		registerSelectionAction(new DirectEditAction((IWorkbenchPart) this));
	}

	/**
	 * Connects the selection actions with the viewer. Runs after createActions, once the viewer
	 * exists.
	 */
	protected void fillSelectionActions() {
		// Both casts require the actions to be SelectionActions; the delete action is the one from
		// createDeleteAction, which replaced GEF's under the same id. Binding them to the viewer
		// makes them follow the viewer's selection.
		IAction delete = getActionRegistry().getAction(ActionFactory.DELETE.getId());
		((SelectionAction) delete).setSelectionProvider(getGraphicalViewer());
		((SelectionAction) getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT)).setSelectionProvider(getGraphicalViewer());
	}

	/** Puts the action into the action registry and updates it on every selection change. */
	@SuppressWarnings("unchecked")
	protected void registerSelectionAction(SelectionAction action) {
		getActionRegistry().registerAction(action);
		// getSelectionActions is a raw GEF list, hence the suppressed warning; actions whose ids
		// are in it are updated on each selection change.
		getSelectionActions().add(action.getId());
	}

	/** Updates the selection and command stack actions. */
	protected void refreshDiagramAction() {
		updateActions(getSelectionActions());
		updateActions(getStackActions());
	}

	@Override
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
		// Guards the time before the viewer exists.
		if (getGraphicalViewer() != null) {
			for (Object part : getGraphicalViewer().getSelectedEditParts()) {
				// Parts showing an argument value are handed to the subclass instead of removing
				// their model directly.
				if (isArgumentValueEditPart((EditPart) part)) {
					removeArgumentValueFromDifferences((EditPart) part);
				} else {
					differences.remove(((EditPart) part).getModel());
				}
			}
		}
		// Undo, redo, delete and the other actions get their enablement refreshed after each
		// change.
		refreshDiagramAction();
		// tells the workbench (dirty mark, Save) that the dirty state may have changed
		firePropertyChange(PROP_DIRTY);
	}

	/** Refreshes the edit part of obj, and so its children. */
	protected void refreshEditPartChildren(EObject obj) {
		// The registry maps model objects to parts; when obj has no part nothing happens.
		Object part = getGraphicalViewer().getEditPartRegistry().get(obj);
		if (part instanceof EditPart) {
			((EditPart) part).refresh();
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// A read-only editor saves nothing.
		if (!isWritable()) {
			return;
		}
		try {
			saveDiagram(getDiagram());
			// Reached only after a successful save; the command stack then reports itself clean,
			// so the editor is no longer dirty.
			getCommandStack().markSaveLocation();
		} catch (Exception e) {
			// The command stack keeps its save location, so the editor stays dirty.
			Log.logger(this).error("Saving the diagram failed.", e);
			MessageDialog.openError(getSite().getShell(), "Save", "The diagram could not be saved:\n" + e.getMessage());
		}
	}

	/**
	 * Selects the parts whose model has one of the given typed ids. A typed id is the localId of
	 * a diagram node or edge.
	 */
	protected void selectObjects(String[] typedIds) {
		List<EditPart> parts = new ArrayList<EditPart>();
		// Example: typedIds {"N1", "E2"} select every part whose model's localId is "N1" or "E2";
		// a part is added once even if an id repeats, and an empty array clears the selection.
		for (Object obj : getGraphicalViewer().getEditPartRegistry().values()) {
			EditPart part = (EditPart) obj;
			String localId = getLocalId(part.getModel());
			// Parts without an EObject model or without a localId value are skipped.
			if (localId == null) {
				continue;
			}
			for (String typedId : typedIds) {
				if (localId.equals(typedId) && !parts.contains(part)) {
					parts.add(part);
				}
			}
		}
		getGraphicalViewer().setSelection(new StructuredSelection(parts));
		if (!parts.isEmpty()) {
			// Only the first match, in registry order, is scrolled into view.
			getGraphicalViewer().reveal(parts.get(0));
		}
	}

	/** The localId of a diagram item, or null. */
	private static String getLocalId(Object model) {
		if (!(model instanceof EObject)) {
			return null;
		}
		EObject eObj = (EObject) model;
		// The feature is looked up by name on each model's EClass, so any item type with a localId
		// attribute is found without a common interface.
		EStructuralFeature f = eObj.eClass().getEStructuralFeature("localId");
		if (f == null || eObj.eGet(f) == null) {
			return null;
		}
		// String.valueOf also covers non-string ids, e.g. an Integer 7 becomes "7".
		return String.valueOf(eObj.eGet(f));
	}

	/** Background color of the parts at the debugger's current location. */
	public Color getDebugColor() {
		// A shared draw2d color constant, so callers must not dispose it.
		return ColorConstants.yellow;
	}

	/** The provider for the highlighting selection; null, as no editor highlights. */
	public IHighlightingIconProvider getHighlightingIconProvider() {
		return null;
	}

	/** The model objects to highlight. */
	public Collection<?> getHighlightingSelection() {
		// Returns the live set, not a copy, so highlighting follows later removals.
		return differences;
	}

	@Override
	public String getContributorId() {
		return PROPERTY_CONTRIBUTOR_ID;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class type) {
		if (type == IPropertySheetPage.class) {
			// A new page per request; its tabs are matched through getContributorId.
			return new TabbedPropertySheetPage(this);
		}
		return super.getAdapter(type);
	}

	/** A palette entry that creates a note (getCommentNodeClass()) with the icon from pluginId. */
	protected PaletteEntry createNoteEntry(String label, String pluginId, String iconDir, String iconFile) {
		// One descriptor serves as small and large icon, and the entry keeps its default creation
		// tool rather than DialogSymbolCreationTool.
		ImageDescriptor image = ImageHelper.getImageDescriptor(new ExamImageDescriptor(pluginId, iconDir + iconFile));
		return new CreationToolEntry(label, label, new DialogSymbolCreationFactory(getCommentNodeClass()), image,
				image);
	}

	/**
	 * A palette entry whose tool sends a CreateSymbolRequest with the factory and asks the edit
	 * domain's openDialog for the model object when the mouse is released.
	 */
	protected PaletteEntry createDialogCreationToolEntry(String label, DialogSymbolCreationFactory factory,
			String pluginId, String iconDir, String iconFile) {
		ImageDescriptor image = ImageHelper.getImageDescriptor(new ExamImageDescriptor(pluginId, iconDir + iconFile));
		CreationToolEntry entry = new CreationToolEntry(label, label, factory, image, image);
		// Replaces the entry's default creation tool, which would not ask the domain for a model
		// object.
		entry.setToolClass(DialogSymbolCreationTool.class);
		return entry;
	}

	/** The class of the note items. */
	protected abstract Class<? extends AbstractCommentTO> getCommentNodeClass();

	/** The class of the diagram. */
	protected abstract Class<T> getDiagramClass();

	/** Loads the diagram of the element; null on failure. */
	protected abstract T loadDiagram(String elementId, String name);

	/** Saves the diagram; failures are thrown. */
	protected abstract LockedObjectTO saveDiagram(T diagram) throws Exception;

	/** True if epart shows an argument value. */
	protected abstract boolean isArgumentValueEditPart(EditPart epart);

	/** Removes the argument value of epart from the differences. */
	protected abstract void removeArgumentValueFromDifferences(EditPart epart);

	/** Creates the edit domain; called once, in init. */
	protected abstract TransactionalEditDomain createDiagramEditDomain();

	/** Adds the editor's own entries to the context menu, which has the group "editEnhanced". */
	protected abstract void addToPopup(IMenuManager menuMgr);

	/** Creates the delete action. */
	protected abstract DeleteSymbolAction createDeleteAction();

	/** Creates the edit part factory of the viewer. */
	protected abstract EditPartFactory createEditPartFactory();

	/** Adds the drop support to the viewer. */
	protected abstract void addDndSupport(GraphicalViewer viewer);

	/** The context menu: undo, copy, edit and save groups, then "editEnhanced" and addToPopup. */
	private class DiagramContextMenuProvider extends ContextMenuProvider {

		DiagramContextMenuProvider(EditPartViewer viewer) {
			super(viewer);
		}

		@Override
		public void buildContextMenu(IMenuManager menu) {
			// The standard groups must exist before appendToGroup can add to them.
			GEFActionConstants.addStandardActionGroups(menu);
			ActionRegistry registry = getActionRegistry();
			addAction(menu, GEFActionConstants.GROUP_UNDO, registry.getAction(ActionFactory.UNDO.getId()));
			addAction(menu, GEFActionConstants.GROUP_UNDO, registry.getAction(ActionFactory.REDO.getId()));
			addAction(menu, GEFActionConstants.GROUP_COPY, registry.getAction(ActionFactory.COPY.getId()));
			addAction(menu, GEFActionConstants.GROUP_COPY, registry.getAction(ActionFactory.PASTE.getId()));
			addAction(menu, GEFActionConstants.GROUP_EDIT, registry.getAction(ActionFactory.DELETE.getId()));
			addAction(menu, GEFActionConstants.GROUP_SAVE, registry.getAction(ActionFactory.SAVE.getId()));
			// Added after the standard groups so addToPopup can append to it by name.
			menu.add(new Separator(GROUP_EDIT_ENHANCED));
			addToPopup(menu);
		}

		private void addAction(IMenuManager menu, String group, IAction action) {
			// Actions absent from the registry, such as copy or paste when none was registered,
			// are skipped instead of passed on as null.
			if (action != null) {
				menu.appendToGroup(group, action);
			}
		}
	}
}
