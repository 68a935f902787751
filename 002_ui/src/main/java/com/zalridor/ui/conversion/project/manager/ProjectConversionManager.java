package com.zalridor.ui.conversion.project.manager;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.analysis.project.activation.AnalysisController;
import com.zalridor.ui.marker.PRQAMarkerFactory;
import com.zalridor.ui.wizards.convert.build.BuildUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;

/**
 * Turns Eclipse projects into framework projects and back.
 */
public class ProjectConversionManager {

	private static final Logger LOG = Logger.getLogger(ProjectConversionManager.class);

	private static final ProjectConversionManager instance = new ProjectConversionManager();

	private ProjectConversionManager() {
	}

	public static ProjectConversionManager getInstance() {
		return instance;
	}

	/**
	 * Creates the framework project in the project's folder with the framework's create-project
	 * command, then refreshes the project so its new files show.
	 *
	 * @param project
	 *            the project to convert
	 * @param ruleConfiguration
	 *            the rule configuration (rcf) file
	 * @param analysisConfiguration
	 *            the analysis configuration (acf) file
	 * @param compilerTemplates
	 *            the compiler template (cct) file names
	 * @return the command's result, keyed by the CommandResultKey values
	 */
	public Map<String, String> convert(IProject project, String ruleConfiguration, String analysisConfiguration,
			List<String> compilerTemplates) {
		LOG.debug("Converting project " + project.getName());
		Map<String, String> result = CommandRunner.execute(CommandService.getInstance().getCommandFactory()
				.createProjectCommand()
				.setProjectPath(project.getLocation().toOSString())
				.setRuleConfiguration(ruleConfiguration)
				.setAnalysisConfiguration(analysisConfiguration)
				.setCompilerTemplates(compilerTemplates)
				.build());
		refresh(project);
		return result;
	}

	/**
	 * Forgets a project whose framework project has been removed: it loses its diagnostics markers
	 * and the build properties the conversion stored, and stops being the active project once the
	 * caller, which still works on the active project, has returned to the UI loop.
	 */
	public void removeProject(final IProject project) {
		if (ProjectContext.isActiveProject(project)) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					AnalysisController.getInstance().deactivate(project);
				}
			});
		}
		try {
			project.deleteMarkers(PRQAMarkerFactory.PRQA_MARKER_ID, false, IResource.DEPTH_INFINITE);
			project.setPersistentProperty(BuildUtils.BUILD_SCRIPT_PROPERTY, null);
			project.setPersistentProperty(BuildUtils.LOCK_MODE_PROPERTY, null);
		} catch (CoreException e) {
			LOG.error("Error while clearing the properties of " + project.getName(), e);
		}
		refresh(project);
	}

	private void refresh(IProject project) {
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			LOG.error("Error while refreshing " + project.getName(), e);
		}
	}
}
