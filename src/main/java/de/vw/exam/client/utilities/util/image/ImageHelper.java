/*
 * Caches images in one JFace ImageRegistry bound to the default display and created on first use.
 * Plug-in images are registered under their descriptor key and other descriptors under generated
 * keys, and the registry creates each image the first time it is requested.
 */
package de.vw.exam.client.utilities.util.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Shared image cache. Images handed out here belong to the cache and must not be disposed by the
 * caller; they live as long as the display.
 */
public final class ImageHelper {

	private static ImageRegistry registry;
	private static final Map<ImageDescriptor, String> KEYS = new HashMap<>();

	private ImageHelper() {
		// static only
	}

	/**
	 * @return the descriptor of the image file named by <tt>desc</tt>, never null (a missing
	 *         file gives the missing-image descriptor)
	 */
	public static synchronized ImageDescriptor getImageDescriptor(final ExamImageDescriptor desc) {
		final ImageRegistry reg = getRegistry();
		ImageDescriptor id = reg.getDescriptor(desc.getKey());
		if (id == null) {
			// A file that cannot be found still gets a descriptor, so it shows the missing-image
			// marker instead of giving null.
			id = AbstractUIPlugin.imageDescriptorFromPlugin(desc.getPluginId(), desc.getPath());
			if (id == null) {
				id = ImageDescriptor.getMissingImageDescriptor();
			}
			reg.put(desc.getKey(), id);
		}
		return id;
	}

	/**
	 * @return the shared image named by <tt>desc</tt>
	 */
	public static synchronized Image getImage(final ExamImageDescriptor desc) {
		getImageDescriptor(desc);
		return getRegistry().get(desc.getKey());
	}

	/**
	 * @return the shared image of <tt>desc</tt>, or null for a null descriptor
	 */
	public static synchronized Image getImage(final ImageDescriptor desc) {
		if (desc == null) {
			return null;
		}
		String key = KEYS.get(desc);
		if (key == null) {
			// Keys come from the map size, which only grows here, so each new descriptor gets a
			// new key such as descriptor#0 or descriptor#1; equal descriptors reuse theirs.
			key = "descriptor#" + KEYS.size();
			KEYS.put(desc, key);
			getRegistry().put(key, desc);
		}
		return getRegistry().get(key);
	}

	private static ImageRegistry getRegistry() {
		// Only reached from synchronized methods, so the registry is created once.
		if (registry == null) {
			registry = new ImageRegistry(Display.getDefault());
		}
		return registry;
	}
}
