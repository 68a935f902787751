package com.zalridor.core.utils;

import com.zalridor.core.project.ProjectContext;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.resources.IProject;

/**
 * Facts about the framework projects of the workspace.
 */
public final class ProjectManager {

	/** Folder of the analysis results inside the framework project folder. */
	private static final String RESULTS_FOLDER = "results";

	private static final ProjectManager instance = new ProjectManager();

	private ProjectManager() {

	}

	public static ProjectManager getInstance() {
		return instance;
	}

	/**
	 * @return true if the project's results folder holds analysis results
	 */
	public boolean isAnalysed(IProject project) {
		if (project == null || project.getLocation() == null) {
			return false;
		}
		File results = new File(project.getLocation().toFile(), ProjectContext.QA_FOLDER + File.separator + RESULTS_FOLDER);
		String[] files = results.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".xml");
			}
		});
		return files != null && files.length > 0;
	}
}
