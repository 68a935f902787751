package com.zalridor.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * The location of an Eclipse project in the file system.
 */
public class ProjectLocation {

	private final IProject project;

	public ProjectLocation(IProject project) {
		this.project = project;
	}

	/**
	 * @return the local file system location of the project, or null if it has none
	 */
	public IPath getLocation() {
		return project.getLocation();
	}
}
