/*
 * Command handler that generates a baseline for the active project, with a menu label named after
 * its selection source. createJob first checks each inherited source file against the analysis
 * results. If any of them maps to a file item, whether current or out of date, it shows a warning
 * and stops. Otherwise it runs the baseline command under a progress dialog. createJob returns
 * null on every path, so it never hands back a workspace job.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.menus.UIElement;

public class AnalysisJobHandler extends BaseCommandHandler {
    public AnalysisJobHandler(SelectionSource selectionSource) {
        super(selectionSource);
    }

    @Override
    protected PRQAWorkspaceJob createJob(final ProjectContext projectContext) {

        // Uses the file set and selection source inherited from BaseCommandHandler.
        for (final IResource resource : sourceFiles) {

            final QATreeItem treeItem = AnalysisResults.getInstance()
                    .getTreeItem(
                            resource);

            // A resource with no tree item in the analysis results is skipped and does not block
            // the baseline.
            if (treeItem == null) {
                continue;

            } else if (treeItem.getType().equals(QATreeItemType.FILE)) {
                // The first resource whose item is a FILE ends the method here with a warning;
                // nothing is run.
                DialogUtils.showWarning(
                        MenuMessages.getString(MenuMessages.generateBaselineDialogTitle),
                        String.format(
                                MenuMessages.getString(MenuMessages.generateBaselineDialogMessage),
                                selectionSource.getName()), false);

                return null;
            } else if (treeItem.getType().equals(QATreeItemType.FILEOUTOFDATE)) {
                // An out-of-date file item gets the same title and message as a current one.
                DialogUtils.showWarning(
                        MenuMessages.getString(MenuMessages.generateBaselineDialogTitle),
                        String.format(
                                MenuMessages.getString(MenuMessages.generateBaselineDialogMessage),
                                selectionSource.getName()), false);

                return null;
            }
        }

        final List<IFile> proxyFiles = new ArrayList<IFile>();

        for (final String resourcePath : resourcePaths) {
            final IResource resourceFile = SourceFileFinder.findResource(resourcePath);

            if (resourceFile.getType() == IResource.FILE) {
                proxyFiles.add((IFile) resourceFile);
            }
        }

        // The context's execute builds and runs the baseline command for the QA project of the
        // context passed to createJob, and returns true once CommandRunner has returned.
        final PRQAProgressDialogMonitor.ProgressDialogContext<Boolean> context =
                new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {

            @Override
            public Boolean execute() {
                CommandRunner.execute(CommandService
                        .getInstance().getCommandFactory().createBaselineCommand()
                        .setBaselineProject(projectContext.getQaProject())
                        .build());
                return true;
            }
        };

        // The progress dialog shares its title with the warnings above.
        PRQAProgressDialogMonitor.getInstance().run(
                MenuMessages.getString(MenuMessages.generateBaselineDialogTitle),
                context, null, false, true, true);

        // Null is returned here as on the warning paths, so the caller cannot tell from the result
        // whether the baseline ran.
        return null;
    }

    /**
     * Puts the selection source's name into the localized menu label for the baseline command.
     */
    public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
        element.setText(String.format(MenuMessages.getString(MenuMessages.generateBaselineCommandTitle),
                selectionSource.getName()));
    }
}
