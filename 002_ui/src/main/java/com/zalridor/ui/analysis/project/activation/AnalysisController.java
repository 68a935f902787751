package com.zalridor.ui.analysis.project.activation;

import com.zalridor.core.project.ProjectContext;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;

/**
 * Ends the activation of framework projects.
 */
public class AnalysisController {

	private static final Logger LOG = Logger.getLogger(AnalysisController.class);

	private static final AnalysisController instance = new AnalysisController();

	private AnalysisController() {
	}

	public static AnalysisController getInstance() {
		return instance;
	}

	/**
	 * Deactivates the project if it is the active one; any other project is left alone.
	 */
	public void deactivate(IProject project) {
		if (ProjectContext.isActiveProject(project)) {
			LOG.debug("Deactivating " + project.getName());
			ProjectContext.deactivate();
		}
	}
}
