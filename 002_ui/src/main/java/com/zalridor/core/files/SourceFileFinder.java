package com.zalridor.core.files;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Finds the C and C++ files of the workspace: the source files below a resource, the files of the
 * active project, and the workspace resource of a file system path.
 */
public final class SourceFileFinder {

	private static final Logger LOG = Logger.getLogger(SourceFileFinder.class);

	private SourceFileFinder() {

	}

	/**
	 * @param resource
	 *            a project, folder or file
	 * @return the source files at or below the resource; empty for null
	 */
	public static List<IResource> getSourceFiles(IResource resource) {
		return collect(resource, true, false);
	}

	/**
	 * @param sources
	 *            include the source files (.c, .cpp, ...)
	 * @param headers
	 *            include the header files (.h, .hpp, ...)
	 * @return the files of the active project of the chosen kinds; empty with no active project
	 */
	public static List<IResource> findSourceFiles(boolean sources, boolean headers) {
		return collect(ProjectContext.getInstance().getProject(), sources, headers);
	}

	/**
	 * Finds the workspace resource at a file system path. A relative path is taken relative to the
	 * active project. A resource of the active project is preferred when the location is in several
	 * projects.
	 *
	 * @param osPath
	 *            the path of a file or folder
	 * @return the existing resource, or null if the path is not in the workspace
	 */
	public static IResource findResource(String osPath) {
		if (osPath == null || osPath.isEmpty()) {
			return null;
		}
		IPath path = Path.fromOSString(osPath);
		IProject activeProject = ProjectContext.getInstance().getProject();
		if (!path.isAbsolute()) {
			if (activeProject == null || activeProject.getLocation() == null) {
				return null;
			}
			path = activeProject.getLocation().append(path);
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource found = pick(root.findFilesForLocationURI(path.toFile().toURI()), activeProject);
		if (found == null) {
			found = pick(root.findContainersForLocationURI(path.toFile().toURI()), activeProject);
		}
		return found;
	}

	private static IResource pick(IResource[] candidates, IProject preferred) {
		IResource found = null;
		for (IResource candidate : candidates) {
			if (!candidate.exists()) {
				continue;
			}
			if (candidate.getProject() != null && candidate.getProject().equals(preferred)) {
				return candidate;
			}
			if (found == null) {
				found = candidate;
			}
		}
		return found;
	}

	private static List<IResource> collect(IResource resource, final boolean sources, final boolean headers) {
		final List<IResource> files = new ArrayList<IResource>();
		if (resource == null || !resource.isAccessible()) {
			return files;
		}
		final ComponentRegistry registry = ComponentRegistry.getInstance();
		try {
			resource.accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource member) {
					if (!registry.isValidResource(member)) {
						return false;
					}
					if (member.getType() == IResource.FILE) {
						String extension = member.getFileExtension();
						boolean source = registry.isSourceExtension(extension);
						if ((sources && source) || (headers && !source && registry.isSupportedExtension(extension))) {
							files.add(member);
						}
					}
					return true;
				}
			});
		} catch (CoreException e) {
			LOG.error("Exception while searching for source files: ", e);
		}
		return files;
	}
}
