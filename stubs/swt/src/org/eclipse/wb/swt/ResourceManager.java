/*
 * Stand-in for org.eclipse.wb.swt.ResourceManager, the helper class that WindowBuilder generates into a
 * project; no registry serves it here. Only the member the menus' dialogs call: it loads an image from a
 * bundle's files and keeps one Image per bundle and path.
 */
package org.eclipse.wb.swt;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * Loads and caches images from plug-in bundles.
 */
public class ResourceManager {

	/**
	 * Images already loaded, keyed by bundle id and path; they live as long as the display.
	 */
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	private ResourceManager() {
	}

	/**
	 * Returns the image at the given path inside the bundle, or null when the bundle or the file is
	 * not there.
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		String key = symbolicName + '|' + path;
		Image image = IMAGES.get(key);
		if (image == null || image.isDisposed()) {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage();
			IMAGES.put(key, image);
		}
		return image;
	}
}
