package com.zalridor.core.resources;

import com.zalridor.api.exceptions.FileMappingException;
import com.zalridor.core.options.AnalysisOptions;

import java.io.File;

import org.eclipse.core.resources.IResource;

/**
 * Resolves the resources that analysis results and markers belong to.
 */
public final class ResourceResolver {

	private ResourceResolver() {

	}

	/**
	 * @return the resource of the active project that carries the markers of the given resource:
	 *         the resource itself, or the active project's file at the same location
	 */
	public static IResource getAnalysedResource(IResource resource) {
		if (AnalysisOptions.isInProject(resource)) {
			return resource;
		}
		try {
			return AnalysisOptions.toProjectResource(resource);
		} catch (FileMappingException e) {
			return resource;
		}
	}

	/**
	 * @return true if the resource has a location and a file or folder exists there
	 */
	public static boolean existsOnDisk(IResource resource) {
		return resource != null && resource.getLocation() != null && new File(resource.getLocation().toOSString()).exists();
	}
}
