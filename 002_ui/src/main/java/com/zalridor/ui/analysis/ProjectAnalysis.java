/*
 * Runs a build-project analysis inside a progress dialog, then loads the results and asks the
 * views and markers to refresh. runAnalysis wraps the work in a context whose execute method runs
 * the analysis command, loads results for the project location, refreshes the files, messages and
 * rules views, and waits for any job registered through setUpdateJob before loading analysis
 * results. execute returns false at any of its cancellation checks or on interrupt. The success
 * handler posts the diagnostics-view and markers events only when execute returned true.
 */
package com.zalridor.ui.analysis;

import com.google.common.collect.Lists;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.utils.UIUtils;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.progress.WorkbenchJob;

public class ProjectAnalysis {

	private static final Logger LOG = Logger.getLogger(ProjectAnalysis.class);
	
	/**
	 * Shared static job, replaced through setUpdateJob; execute joins it only when it is non-null.
	 */
	private static WorkbenchJob updateJob;
	
	private ProjectAnalysis() { }
	
	public static boolean runAnalysis(final IProject project, final String arguments) {
		PRQAProgressDialogMonitor.ProgressDialogContext<Boolean> analysisContext = new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {
			
			@Override
			public Boolean execute() {
				// The name is the last segment of the file-system location, not the project's own
				// name: a location of /ws/demo gives projectPath "/ws/demo" and projectName
				// "demo".
				String projectPath = project.getLocation().toString();
				String projectName = project.getLocation().lastSegment();
				PRQAProgressDialogMonitor.subTask(ConvertProjectToQaProjectWizardMessages.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_ANALYZING_FILES), 1);
				// The returned output map is ignored here; whether execute reports success depends
				// only on the later cancellation and interrupt checks.
				analyzeBuildProject(project, arguments);
				PRQAProgressDialogMonitor.subTask(ConvertProjectToQaProjectWizardMessages.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_AGGREGATING_RESULTS), 24);
				
				// Checking between stages lets a cancel stop the work before results are loaded,
				// and returning false keeps the success handler from posting events.
				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}
				
				QaApiProvider.getInstance().getResultManager().loadResults(projectPath, projectName);
				
				// Update project views
				PRQAProgressDialogMonitor.subTask(ConvertProjectToQaProjectWizardMessages.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_GETTING_FILE_TREE), 0);
				PRQAProgressDialogMonitor.subTask(ConvertProjectToQaProjectWizardMessages.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS), 25);
				
				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}
				
				UIUtils.updateAndRefreshFilesMessagesAndRulesViews(Lists.newArrayList());

				// Wait for the pending update job to finish
				if (updateJob != null) {
					try {
						updateJob.join();
					} catch (InterruptedException e) {
						// Restores the interrupt flag that join cleared so code further up can
						// still see it; returning false skips the refresh events.
						Thread.currentThread().interrupt();
						return false;
					}
				}
				
				AnalysisResults.getInstance().load(AnalysisOptions.create(true, true), 25);
				
				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}
		
				return true;
			}

		};

		PRQAProgressDialogMonitor.SuccessHandler<Boolean> analysisSuccessHandler = new PRQAProgressDialogMonitor.SuccessHandler<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				if (result) {
					// Trigger update of diagnostics view
					// The diagnostics view event goes first; the default markers event, with no
					// resources, makes its subscriber refresh markers in all open editors.
					CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
					
					// Trigger update of markers
					CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent());
				}
			}

		};

		PRQAProgressDialogMonitor
		.getInstance()
		.run(ConvertProjectToQaProjectWizardMessages.getString(ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_DIALOG_MONITOR_TITLE),
				analysisContext,
				analysisSuccessHandler,
				true, false, true);
		
		return true;
	}
	
	/**
	 * Invokes the Analysis on a Build project
	 */
	private static Map<String, String> analyzeBuildProject(IProject project, String arguments) {
		// Builds the analyze-build command with the project path in the platform's native form and
		// the caller's arguments passed through unchanged, then runs it and returns its output
		// map, which is also logged at debug level.
		Map<String, String> finalOutputMap = CommandRunner.execute(CommandService.getInstance().getCommandFactory()
				.createAnalyzeBuildCommand().setProjectPath(project.getLocation().toOSString()).setArguments(arguments).build());
		LOG.debug("Analysis of build project result:" + finalOutputMap);
		return finalOutputMap;
	}
	
	/**
	 * Passing null clears the job, so the next analysis does not wait on it.
	 */
	public static void setUpdateJob(WorkbenchJob updateJob) {
		ProjectAnalysis.updateJob = updateJob;
	}
	
}
