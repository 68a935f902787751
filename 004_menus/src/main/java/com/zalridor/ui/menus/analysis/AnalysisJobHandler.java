/*
 * Runs an analysis for the current selection inside a progress dialog, then reloads results and
 * refreshes views and markers. createJob first refuses to start when the project's lock mode is
 * LOCKED and AnalysisTracker already reports an analysis running for it. Otherwise it builds a
 * dialog context whose execute step clears cached results, calls the subclass's runAnalysis, loads
 * results, refreshes views and markers and records the finish time, checking for cancellation
 * between stages. A success handler posts update events only when execute returned true, and
 * AnalysisTracker is marked started before the dialog run and finished after that call returns.
 */
package com.zalridor.ui.menus.analysis;

import com.google.common.base.Strings;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.project.AnalysisTracker;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.wizards.convert.build.BuildUtils;
import com.zalridor.ui.settings.project.build.LockModes;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Subclasses supply runAnalysis; the inherited resourcePaths field is what the dialog context
 * passes to it and to the refresh steps.
 */
public abstract class AnalysisJobHandler extends BaseCommandHandler {

	protected AnalysisJobHandler(SelectionSource selectionSource) {
		super(selectionSource);
	}

	@Override
	protected PRQAWorkspaceJob createJob(final ProjectContext context) {

		// Returning null here starts neither a job nor a dialog; isProjectBlocked has already
		// shown the warning.
		if (isProjectBlocked(context.getProject())) {
			return null;
		}

		UIUtils.ShowConsole();

		PRQAProgressDialogMonitor.ProgressDialogContext dialogContext = new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {

			@Override
			public Boolean execute() {
	
				// Cached result objects are dropped before the new analysis, so what is read
				// afterwards comes from the loadResults call below.
				QaApiProvider.getInstance().getResultManager().clearCachedObjects();

				PRQAProgressDialogMonitor.subTask(MenuMessages.getString(MenuMessages.analyzeHandlerAnalyzingFiles), 1);

				boolean result = runAnalysis(resourcePaths, context.getConfiguration());
	
				if (!result) {
					// asyncExec queues the dialog onto the SWT display thread, which is where
					// dialogs must be opened; execute is not assumed to run there.
					Display.getDefault().asyncExec(new Runnable() {
	
						@Override
						public void run() {
							showErrorDialog(MenuMessages.analyzeHandlerErrorTitle, String.format(MenuMessages.getString(MenuMessages.analyzeHandlerErrorMessage), MenuMessages.getString(MenuMessages.QA_FRAMEWORK)));
						}
					});
					// A false result makes the success handler skip posting the view and marker
					// events.
					return false;
				}
	
				PRQAProgressDialogMonitor.subTask(MenuMessages.getString(MenuMessages.analyzeHandlerAggregatingResults), 24);

				// A cancel requested while runAnalysis was running takes effect here, before any
				// results are loaded.
				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}
	
				QaApiProvider.getInstance().getResultManager().loadResults(context.getProjectPath(),
						context.getName());
	
				PRQAProgressDialogMonitor.subTask(MenuMessages.getString(MenuMessages.analyzeHandlerGettingDiagnostics), 25);

				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}

				PRQAProgressDialogMonitor.setTaskName(MenuMessages.getString(MenuMessages.menusMessagesUpdateFileTree));

				UIUtils.updateAndRefreshFilesMessagesAndRulesViews(resourcePaths);

				refreshMarkers(resourcePaths);

				if (PRQAProgressDialogMonitor.isCanceled()) {
					return false;
				}

				// The timestamp is set only when every stage finished without a cancel.
				ComponentRegistry.lastAnalysisTime = System.currentTimeMillis();

				return true;
			}

		};

		PRQAProgressDialogMonitor.SuccessHandler successHandler = new PRQAProgressDialogMonitor.SuccessHandler<Boolean>() {
			
			@Override
			public void onSuccess(Boolean result) {
				// execute returns only true or false, so unboxing result here cannot meet null.
				if (result) {
					CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());

					CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent());
				}
			}
			
		};

		// The started and finished calls bracket the dialog run; isProjectBlocked reads this state
		// through hasActiveAnalysis for the same project.
		AnalysisTracker.getInstance().analysisStarted(context.getProject());
		PRQAProgressDialogMonitor
		.getInstance()
		.run(MenuMessages.getString(MenuMessages.analyzeHandlerOperationType), dialogContext,
				successHandler, true,
				false, true);
		AnalysisTracker.getInstance().analysisFinished(context.getProject());

		// The work is done through the progress dialog, so no workspace job is returned.
		return null;
	}

	/**
	 * A project counts as blocked only when its lock mode property equals LOCKED and an analysis
	 * is tracked as running; a failed property read counts as not blocked.
	 */
	private boolean isProjectBlocked(IProject project){
		String lockingConfig = null;
		try {
			lockingConfig = project.getPersistentProperty(BuildUtils.LOCK_MODE_PROPERTY);
		} catch (CoreException e) {
			return false;
		}

		// The null-or-empty check comes first, so equals is never called on a null property value.
		if (!Strings.isNullOrEmpty(lockingConfig) && lockingConfig.equals(LockModes.LOCKED)
				&& hasActiveAnalysis(project)) {
			showErrorDialog(MenuMessages.analyzeHandlerWarningDialogTitle, MenuMessages.analyzeHandlerWarningDialogMessage);
			return true;
		}

		return false;
	}

	private boolean hasActiveAnalysis(IProject project) {
		return AnalysisTracker.getInstance().isAnalysisRunning(project);
	}

	protected abstract boolean runAnalysis(List<String> resourcePaths, String config);

	/**
	 * Both arguments are message keys; each is resolved through MenuMessages and shown on the
	 * active workbench window's shell.
	 */
	final void showErrorDialog(String titleKey, String messageKey) {
		MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				MenuMessages.getString(titleKey), MenuMessages.getString(messageKey));
	}

	/**
	 * Turns paths into workspace resources and asks ComponentRegistry to update their markers.
	 */
	final void refreshMarkers(List<String> resourcePaths) {
		List<IResource> resources = new ArrayList<IResource>();

		if (resourcePaths == null || resourcePaths.isEmpty()) {
			// There are no selected files, so all project files are used
			resources = SourceFileFinder.findSourceFiles(true, true);
		} else {
			// Each selected path is resolved on its own, so a list of two files yields exactly two
			// resources.
			for (String resourcePath : resourcePaths) {
				resources.add(SourceFileFinder.findResource(resourcePath));
			}
		}

		ComponentRegistry.getInstance().updateMarkers(resources, 25);
	}

	/*
	 * Output containing the key word "License Failure" invalidates an analysis. So, even though a result was obtained from the
	 * backend, the result is discarded.
	 */
    protected boolean isSuccessfulResult(Map<String, String> result) {
        // The check is a case-sensitive substring match on the OUTPUT entry only; any other output
        // is treated as success.
        if (result.get(CommandResultKey.OUTPUT.getValue()).contains("License Failure")) {
            return false;
        } else {
            return true;
        }
    }
}
