package com.zalridor.core.utils;

import com.zalridor.core.project.ProjectContext;

import org.eclipse.core.resources.IResource;

/**
 * Tells which resources have analysis results and markers.
 */
public final class ResourceSupport {

	private static final ResourceSupport instance = new ResourceSupport();

	private ResourceSupport() {

	}

	public static ResourceSupport getInstance() {
		return instance;
	}

	/**
	 * @return true for the files of the active project
	 */
	public boolean isResourceAnalysable(IResource resource) {
		return resource != null && resource.getType() == IResource.FILE
				&& ProjectContext.isActiveProject(resource.getProject())
				&& ComponentRegistry.getInstance().isValidResource(resource);
	}

	/**
	 * @param extension
	 *            a file extension without the dot, may be null
	 * @return true for the extensions of C and C++ source and header files
	 */
	public boolean isFileExtensionSupported(String extension) {
		return ComponentRegistry.getInstance().isSupportedExtension(extension);
	}
}
