/*
 * Supplies adapters for the transfer objects. Requests for a workbench adapter on any
 * ModelElementTO get one shared adapter; all other requests go to the platform adapter manager.
 * The shared adapter labels an element with its display name, or with its id when it has no name.
 * It picks an image by checking the TO class and the element kind in a fixed order, falling back
 * to the workbench's folder and element images.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.ClassTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

/**
 * Adapters of the transfer objects. The workbench adapter of a model element gives its image (by
 * TO type and element kind) and its name as label.
 */
public final class ExamAdapterManager {

	/**
	 * The bundle whose icons the two descriptors below load; their paths are relative to that
	 * bundle.
	 */
	private static final String PLUGIN_ID = "de.vw.exam.client.design.ad";

	private static final ExamImageDescriptor TEST_ACTIVITY = new ExamImageDescriptor(PLUGIN_ID, "icons/dgm/icon_activity.png");

	private static final ExamImageDescriptor TEST_FLOW = new ExamImageDescriptor(PLUGIN_ID, "icons/dgm/icon_actionst.png");

	/** The workbench adapter of all model elements. */
	private static final IWorkbenchAdapter ELEMENT_ADAPTER = new WorkbenchAdapter() {
		@Override
		public ImageDescriptor getImageDescriptor(final Object object) {
			return getImage(object);
		}

		@Override
		public String getLabel(final Object object) {
			final ModelElementTO e = (ModelElementTO) object;
			// An element without a name is labelled with its id, so unnamed elements still show a
			// label in trees.
			return e.getName() == null ? e.getId() : e.getName().getDisplayText();
		}
	};

	private ExamAdapterManager() {
	}

	/**
	 * @return the adapter of <tt>adaptable</tt> to <tt>adapterType</tt>, or null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAdapter(final Object adaptable, final Class<T> adapterType) {
		// The shared adapter is returned only for this exact pair; any other type asked of a model
		// element goes through the platform.
		if (adaptable instanceof ModelElementTO && adapterType == IWorkbenchAdapter.class) {
			return (T) ELEMENT_ADAPTER;
		}
		// A null adaptable yields null without consulting the platform adapter manager.
		return adaptable == null ? null : Platform.getAdapterManager().getAdapter(adaptable, adapterType);
	}

	/**
	 * The first matching test wins. For example, a ClassTO whose kind is OPERATION gets the class
	 * image, because the class test comes before the operation test.
	 */
	private static ImageDescriptor getImage(final Object object) {
		// The kind may be null; it then matches no kind test, and only the instanceof tests or the
		// final fallback apply.
		final ElementKind kind = ((ModelElementTO) object).getType();
		if (object instanceof ClassTO || kind == ElementKind.CLASS) {
			return ImageHelper.getImageDescriptor(ImageConstants.CLASS);
		}
		if (object instanceof OperationTO || kind == ElementKind.OPERATION) {
			return ImageHelper.getImageDescriptor(ImageConstants.OPERATION);
		}
		if (object instanceof ActivityDiagramTO || kind == ElementKind.ACTIVITY_DIAGRAM) {
			return ImageHelper.getImageDescriptor(ImageConstants.ACTIVITY_DIAGRAM);
		}
		if (kind == ElementKind.TEST_ACTIVITY) {
			return ImageHelper.getImageDescriptor(TEST_ACTIVITY);
		}
		if (kind == ElementKind.TEST_FLOW || kind == ElementKind.TEST_SEQUENCE) {
			return ImageHelper.getImageDescriptor(TEST_FLOW);
		}
		// The kinds below have no icon of their own and reuse the workbench's shared images: a
		// folder for grouping kinds, and the generic element image for everything else.
		final ISharedImages shared = PlatformUI.getWorkbench().getSharedImages();
		if (kind == ElementKind.TEST_LOGIC || kind == ElementKind.LIBRARY || kind == ElementKind.PACKAGE) {
			return shared.getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
		}
		return shared.getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
