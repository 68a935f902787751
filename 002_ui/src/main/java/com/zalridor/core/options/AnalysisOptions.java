package com.zalridor.core.options;

import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.api.exceptions.FileMappingException;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.project.ProjectContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The resources that results are loaded or shown for, and the mapping between tree items, paths and
 * the resources of the active project.
 */
public final class AnalysisOptions {

	private final IProject project;
	private final List<IResource> resources;

	private AnalysisOptions(IProject project, List<IResource> resources) {
		this.project = project;
		this.resources = resources;
	}

	/**
	 * Options for files of the active project.
	 *
	 * @param sources
	 *            include the source files
	 * @param headers
	 *            include the header files
	 */
	public static AnalysisOptions create(boolean sources, boolean headers) {
		return new AnalysisOptions(ProjectContext.getInstance().getProject(),
				SourceFileFinder.findSourceFiles(sources, headers));
	}

	/**
	 * Options for the file a file tree item stands for.
	 *
	 * @param data
	 *            the item's data, the file's OS path
	 */
	public static AnalysisOptions fromData(String data) {
		IResource resource = SourceFileFinder.findResource(data);
		List<IResource> list = resource == null ? Collections.<IResource> emptyList() : Collections.singletonList(resource);
		return new AnalysisOptions(resource == null ? null : resource.getProject(), list);
	}

	/**
	 * @return the file of the options, or null if they hold no file
	 */
	public static IFile getFile(AnalysisOptions options) {
		for (IResource resource : options.resources) {
			if (resource instanceof IFile) {
				return (IFile) resource;
			}
		}
		return null;
	}

	/**
	 * @return the project of the options, or null
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * @return the resources of the options
	 */
	public List<IResource> getResources() {
		return resources;
	}

	/**
	 * The resources a file tree item stands for: the file of a file item, the source files below a
	 * folder item or the project's root item.
	 *
	 * @param item
	 *            a file tree item, may be null
	 * @return the resources; empty for null and for items that are not in the workspace
	 */
	public static List<IResource> toResources(QATreeItem item) {
		List<IResource> list = new ArrayList<IResource>();
		if (item == null || item.getData() == null) {
			return list;
		}
		QATreeItemType type = item.getType();
		if (type != QATreeItemType.FOLDER && type != QATreeItemType.FILE && type != QATreeItemType.FILEUPTODATE
				&& type != QATreeItemType.FILEOUTOFDATE) {
			return list;
		}
		IResource resource = SourceFileFinder.findResource(item.getData());
		if (resource instanceof IFile) {
			list.add(resource);
		} else if (resource != null) {
			list.addAll(SourceFileFinder.getSourceFiles(resource));
		}
		return list;
	}

	/**
	 * @return true if the resource belongs to the active project
	 */
	public static boolean isInProject(IResource resource) {
		return resource != null && ProjectContext.isActiveProject(resource.getProject());
	}

	/**
	 * Finds the file of the active project at the location of the given resource, e.g. a linked
	 * file of the active project for a file of another project.
	 *
	 * @throws FileMappingException
	 *             if the active project has no file at that location
	 */
	public static IResource toProjectResource(IResource resource) throws FileMappingException {
		if (resource != null && resource.getLocationURI() != null) {
			for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(resource.getLocationURI())) {
				if (file.exists() && isInProject(file)) {
					return file;
				}
			}
		}
		throw new FileMappingException("No file of the active project for " + resource);
	}
}
