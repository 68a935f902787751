/*
 * Generates reports for a selection: createJob checks the analysis state of the chosen files, asks
 * the subclass for a ReportBean, then runs the report command with the report code, project path
 * and selected resource paths inside a progress dialog. Subclasses supply the selection source,
 * how the report is chosen and the menu text. createJob returns null on every path, since the
 * report runs in the dialog rather than in a returned job. isEnabled needs an available selection
 * and at least one up-to-date analysed file in the project.
 */
package com.zalridor.ui.menus.report;

import com.google.common.base.Strings;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.menus.beans.ReportBean;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Base class for report handling.
 */
public abstract class AnalysisHandler extends BaseCommandHandler {

	protected AnalysisHandler(SelectionSource selectionSource) {
		super(selectionSource);
	}

	@Override
	public final PRQAWorkspaceJob createJob(final ProjectContext projectContext) {

		boolean isContinue = true;

		// Explicit resource paths take precedence; otherwise the inherited source files are
		// converted to OS paths and checked with the project-wide message suffix.
		if (!this.resourcePaths.isEmpty()) {
			isContinue = checkFilesState(this.resourcePaths, projectContext, MenuMessages.getString(MenuMessages.generateReportDialogMessageOnFile));
		} else {
			List<String> filePaths = toOsPaths(this.sourceFiles);
			isContinue = checkFilesState(filePaths, projectContext, MenuMessages.getString(MenuMessages.generateReportDialogMessageOnProject));
		}

		if (!isContinue) {
			return null;
		}

		// The report is chosen only after the state check passes; a cancelled choice (null bean)
		// or an empty report code ends the command silently.
		ReportBean reportBean = getReportBean();

		if (reportBean == null) {
			return null;
		}

		final String reportCode = reportBean.getReportCode();

		if (Strings.isNullOrEmpty(reportCode)) {
			return null;
		}

		PRQAProgressDialogMonitor.ProgressDialogContext<Boolean> reportContext = new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {
			@Override
			public Boolean execute() {

				CommandRunner.execute(CommandService.getInstance()
								.report()
								.reportCode(reportCode)
								.projectPath(projectContext.getProjectPath())
								.files(AnalysisHandler.this.resourcePaths)
								.build());
				return true;
			}
		};

		PRQAProgressDialogMonitor.getInstance()
			.run(MenuMessages.getString(MenuMessages.generateReportDialogTitle),
					reportContext,
					null,
					false,
					true,
					true);
		return null;
	}

	@Override
	public boolean isEnabled() {
		if (!selectionSource.isAvailable()) {
			return false;
		}
		// Enablement scans every source file of the project, not just the selection: one
		// FILEUPTODATE item is enough, so three files with one up to date enable the item.
		List<IResource> resources = SourceFileFinder.getSourceFiles(ProjectContext.getInstance().getProject());
		for (IResource resource : resources) {
			QATreeItem item = AnalysisResults.getInstance().getTreeItem(resource);
			if (item != null && item.getType().equals(QATreeItemType.FILEUPTODATE)) {
				return true;
			}
		}
		return false;
	}

	public abstract ReportBean getReportBean();

	private boolean checkFilesState(List<String> filePaths, ProjectContext projectContext,
									String message) {

		// The first file in a blocking state stops the check: FILE shows the generate-report
		// message built from the selection name plus the given suffix, FILEOUTOFDATE shows the
		// outdated warning naming the project; files without a tree item or of any other type
		// pass.
		for (String path : filePaths) {

			QATreeItem item = AnalysisResults.getInstance().getTreeItem(SourceFileFinder.findResource(path));

			if (item == null) {
				continue;
			}

			if (item.getType().equals(QATreeItemType.FILE)) {

				DialogUtils.showMessage(MenuMessages.getString(MenuMessages.generateReportDialogTitle)
						, String.format(MenuMessages.getString(MenuMessages.generateReportDialogMessage) + message, selectionSource.getName())
						, false);

				return false;

			} else  if (item.getType().equals(QATreeItemType.FILEOUTOFDATE)) {

				DialogUtils.showMessage(MenuMessages.getString(MenuMessages.generateReportWarningOutdatedDialogTitle)
						, String.format(MenuMessages.getString(MenuMessages.generateReportWarningOutdatedDialogMessage), projectContext.getName())
						, false);
				return false;
			}
		}

		return true;
	}

	private List<String> toOsPaths(List<IResource> resources){

		List<String> osPaths = new ArrayList<String>();

		for (IResource resource : resources) {
			// Null entries are skipped so one missing resource cannot break the conversion.
			if (resource == null) {
            	continue;
			}
        	osPaths.add(resource.getLocation().toOSString());
		}

		return osPaths;
	}
}
