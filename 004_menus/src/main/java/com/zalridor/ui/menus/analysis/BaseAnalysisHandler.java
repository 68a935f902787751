/*
 * Cleans analysis results for the selection. createJob first deletes existing markers on the
 * calling thread, then runs a progress dialog that executes a clean command for the configuration
 * and selected paths, reloads results and refreshes the file, message and rule views. On a true
 * result the success handler posts a diagnostic view update and refreshes the project explorer.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.marker.PRQAMarkerFactory;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import org.eclipse.core.resources.IResource;

public abstract class BaseAnalysisHandler extends BaseCommandHandler {

	protected BaseAnalysisHandler(SelectionSource selectionSource) {
		super(selectionSource);
	}

	@Override
	protected PRQAWorkspaceJob createJob(final ProjectContext context) {

		// With no selected paths the inherited sourceFiles list is used for marker deletion
		// instead; the clean command still receives the empty path list.
		if (!resourcePaths.isEmpty()) {
			for (String resourcePath : resourcePaths) {
				IResource resource = SourceFileFinder.findResource(resourcePath);
				deletePreviouslyCreatedMarkers(resource);
			}
		} else {
			for (IResource sourceFile : sourceFiles) {
				deletePreviouslyCreatedMarkers(sourceFile);
			}
		}

		PRQAProgressDialogMonitor.ProgressDialogContext progressDialogContext = new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {

			@Override
			public Boolean execute() {
				PRQAProgressDialogMonitor.subTask(MenuMessages.getString(MenuMessages.analyzeCleanResultRunningCleaningProcess), 1);
				// The command's result map is not inspected; cancellation is checked only after
				// the command returns.
				CommandRunner.execute(CommandService.getInstance().getCommandFactory().createCleanCommand()
						.setCleanConfiguration(context.getConfiguration()).setCleanFiles(resourcePaths)
						.build());

				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}

				QaApiProvider.getInstance().getResultManager()
						.loadResults(context.getProjectPath(), context.getName());

				PRQAProgressDialogMonitor.setTaskName(MenuMessages.getString(MenuMessages.menusMessagesUpdateFileTree));

				UIUtils.updateAndRefreshFilesMessagesAndRulesViews(resourcePaths);
				return true;
			}
		};

		PRQAProgressDialogMonitor.SuccessHandler successHandler = new PRQAProgressDialogMonitor.SuccessHandler<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
					UIUtils.refreshProjectExplorerNavigator();
				}
			}
		};

		PRQAProgressDialogMonitor.getInstance().run(MenuMessages.getString(MenuMessages.analyzeCleanResultCleanAnalysis), progressDialogContext,
				successHandler, true,
				false, true);
		// As in the analysis handler, the dialog does the work and no workspace job is returned.
		return null;
	}

	/**
	 * Removes markers from each source file that SourceFileFinder reports for the given resource.
	 */
	private void deletePreviouslyCreatedMarkers(IResource resource) {
		for (IResource sourceFile : SourceFileFinder.getSourceFiles(resource)) {
			PRQAMarkerFactory.deletePreviouslyCreatedMarkers(sourceFile);
		}
	}
}
