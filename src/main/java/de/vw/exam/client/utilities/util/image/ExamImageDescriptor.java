/*
 * Immutable name of an image file that serves as the cache key in ImageHelper: equality, hash code
 * and toString all go through the joined key.
 */
package de.vw.exam.client.utilities.util.image;

/**
 * Names an image file inside a plug-in by the plug-in's id and the file's path.
 */
public final class ExamImageDescriptor {

	private final String pluginId;
	private final String path;

	/**
	 * @param pluginId id of the plug-in that holds the image
	 * @param path path of the image inside that plug-in, e.g. "icons/dgm/note.gif"
	 */
	public ExamImageDescriptor(final String pluginId, final String path) {
		this.pluginId = pluginId;
		this.path = path;
	}

	/** @return id of the plug-in that holds the image */
	public String getPluginId() {
		return pluginId;
	}

	/** @return path of the image inside the plug-in */
	public String getPath() {
		return path;
	}

	/** @return the key under which the image is cached */
	String getKey() {
		// Example: plug-in "p" and path "icons/x.gif" give "p/icons/x.gif".
		return pluginId + '/' + path;
	}

	@Override
	public boolean equals(final Object obj) {
		// Two descriptors naming the same file are equal, so they share one cached image.
		return obj instanceof ExamImageDescriptor && ((ExamImageDescriptor) obj).getKey().equals(getKey());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public String toString() {
		return getKey();
	}
}
