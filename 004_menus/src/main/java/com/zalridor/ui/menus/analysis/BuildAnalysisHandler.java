/*
 * Analyses a project's build process. createJob asks the user for a build file, stops unless the
 * dialog returns OK with a path to an existing regular file, and then hands over to the shared
 * analysis flow. Its runAnalysis runs a build analysis command for that file and the
 * configuration, and success is judged by isSuccessfulResult.
 */
package com.zalridor.ui.menus.analysis;

import com.google.common.base.Strings;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.menus.dialogs.ProjectBuildFileDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

public class BuildAnalysisHandler extends AnalysisJobHandler {

	private final Logger LOG = Logger.getLogger(BuildAnalysisHandler.class);
	/**
	 * Static and shared by all instances: createJob sets it before calling the parent, and
	 * runAnalysis reads it later during the dialog run.
	 */
	private static String buildFilePath;

	public BuildAnalysisHandler() {
		super(new ProjectSelectionSource());
	}

	@Override
	public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeFileOfBuildProcessCommandTitle), selectionSource.getName()));
	}

	@Override
	protected PRQAWorkspaceJob createJob(ProjectContext context) {
		ProjectBuildFileDialog buildFileDialog = new ProjectBuildFileDialog(PlatformUI.getWorkbench()
				.getDisplay()
				.getActiveShell(), context);
		int returnCode = buildFileDialog.open();

		// Cancelling or closing the dialog returns null, so nothing runs.
		if (returnCode != Window.OK) {
			return null;
		}

		buildFilePath = buildFileDialog.getSelectedPath();

		if (Strings.isNullOrEmpty(buildFilePath)) {
			return null;
		}
		// Checks if file path is not empty, but doesn't exist or isn't a file. File won't be analyzed.
		File file = new File(buildFilePath);
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		
		// Reached only with a path to an existing regular file, for example a chosen build script.
		return super.createJob(context);
	}

	@Override
	protected boolean runAnalysis(List<String> resourcePaths, String config) {

		// resourcePaths is not used; the build file alone decides what the command analyses.
		Map<String, String> result = CommandRunner.execute(CommandService
				.getInstance()
				.getCommandFactory()
				.createBuildAnalysisCommand()
				.setBuildConfiguration(config)
				.setBuildFile(buildFilePath)
				.build());

		LOG.debug("Analysis of build process result: " + result);

        return isSuccessfulResult(result);
	}

	@Override
	public boolean prepareResources(IProject project) {
		// Reports true without doing any work on the project.
		return true;
	}
}
