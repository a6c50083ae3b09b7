/*
 * Builds a lazily loaded tree of the server's model browser for use in dialogs. The content
 * provider asks the server for each level's children once and caches them by parent id, also
 * recording each child's parent so that the viewer can reveal elements; both caches are emptied
 * when the input changes. An id-based comparer lets freshly fetched TOs match items already in the
 * tree. A kind filter both hides elements and decides whether a node gets an expand arrow.
 */
package de.vw.exam.client.common.ui;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Factory of the standard dialog controls.
 */
public final class DialogFactory {

	/** Input of the browser tree: its elements are the server's top-level elements. */
	private static final Object ROOT = new Object();

	private DialogFactory() {
	}

	/**
	 * Creates a tree of the model browser over the server's elements that shows only the elements
	 * of <tt>kinds</tt>. The items' data are the element TOs.
	 */
	public static BaseTypedIdTreeViewer createBrowserTree(final Composite parent, final BrowserViewFilter filter,
			final Set<ElementKind> kinds) {
		final BaseTypedIdTreeViewer viewer = new BaseTypedIdTreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setComparer(new IdComparer());
		// A filter that is passed in is reused, and its shown kinds are overwritten with kinds; a
		// null set shows every kind.
		final BrowserViewFilter f = filter == null ? new BrowserViewFilter() : filter;
		f.setShownKinds(kinds);
		// The provider shares the same filter, so hasChildren agrees with what the filter later
		// shows.
		viewer.setContentProvider(new BrowserContentProvider(f));
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object element) {
				// Elements without a workbench adapter show their toString text and no image.
				final IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
				return adp == null ? String.valueOf(element) : adp.getLabel(element);
			}

			@Override
			public Image getImage(final Object element) {
				final IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(element, IWorkbenchAdapter.class);
				return adp == null ? null : ImageHelper.getImage(adp.getImageDescriptor(element));
			}
		});
		viewer.addFilter(f);
		// Setting the input makes the viewer call getElements, which fetches the top level.
		viewer.setInput(ROOT);
		return viewer;
	}

	/** Compares model elements by id, so that elements fetched again are found in the tree. */
	private static final class IdComparer implements IElementComparer {
		@Override
		public boolean equals(final Object a, final Object b) {
			// Two TOs are equal when their ids are; if the first has no id, plain equals decides.
			// hashCode uses the same id, so equal elements hash alike.
			if (a instanceof BrowserElementTO && b instanceof BrowserElementTO && ((BrowserElementTO) a).getId() != null) {
				return ((BrowserElementTO) a).getId().equals(((BrowserElementTO) b).getId());
			}
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public int hashCode(final Object element) {
			if (element instanceof BrowserElementTO && ((BrowserElementTO) element).getId() != null) {
				return ((BrowserElementTO) element).getId().hashCode();
			}
			return element == null ? 0 : element.hashCode();
		}
	}

	/** Content of the browser tree, fetched from the server level by level. */
	private static final class BrowserContentProvider implements ITreeContentProvider {

		/** The filter of the tree; an element has children only if one of them passes it. */
		private final BrowserViewFilter filter;

		BrowserContentProvider(final BrowserViewFilter filter) {
			this.filter = filter;
		}

		/** Children fetched so far, by parent id (null key = top level). */
		private final Map<String, Object[]> children = new HashMap<String, Object[]>();

		/** Parent of each fetched element, by element id. */
		private final Map<String, Object> parents = new HashMap<String, Object>();

		@Override
		public Object[] getElements(final Object inputElement) {
			return fetch(null, inputElement);
		}

		@Override
		public Object[] getChildren(final Object parentElement) {
			// Only model elements can be expanded; anything else gets no children.
			if (!(parentElement instanceof ModelElementTO)) {
				return new Object[0];
			}
			return fetch(((ModelElementTO) parentElement).getId(), parentElement);
		}

		@Override
		public Object getParent(final Object element) {
			if (!(element instanceof ModelElementTO)) {
				return null;
			}
			final String id = ((ModelElementTO) element).getId();
			// Elements already fetched answer from the cache; others ask the server, and a null
			// server parent means the element sits at the top level, whose parent is the tree
			// input ROOT.
			if (parents.containsKey(id)) {
				return parents.get(id);
			}
			try {
				final BrowserElementTO parent = ExamServerRepo.INSTANCE.srv().modeler().getParent((ModelElementTO) element);
				return parent == null ? ROOT : parent;
			} catch (Exception e) {
				Log.logger(DialogFactory.class).error("Browser parent of " + id, e);
				return null;
			}
		}

		@Override
		public boolean hasChildren(final Object element) {
			// Asking for children fetches and caches them, so each node shown costs one server
			// call for its next level; the node gets an arrow only if a child passes the kind
			// filter.
			for (Object child : getChildren(element)) {
				if (filter.select(null, element, child)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// A new input invalidates both caches, so the next getElements fetches afresh.
			children.clear();
			parents.clear();
		}

		private Object[] fetch(final String parentId, final Object parent) {
			// The null key stands for the top level, which HashMap allows.
			Object[] result = children.get(parentId);
			if (result == null) {
				try {
					final List<ModelElementTO> list = ExamServerRepo.INSTANCE.srv().modeler().getChildren(parentId);
					result = list == null ? new Object[0] : list.toArray();
				} catch (Exception e) {
					Log.logger(DialogFactory.class).error("Browser children of " + parentId, e);
					result = new Object[0];
				}
				// Failures are cached as empty arrays too, so a level that failed is not asked for
				// again until the input changes.
				children.put(parentId, result);
				for (Object child : result) {
					// Records the parent for getParent; the cast assumes the server returns only
					// ModelElementTO children.
					parents.put(((ModelElementTO) child).getId(), parent);
				}
			}
			return result;
		}
	}
}
