/*
 * Runs a structure upload of a directory for the handler's selected resources once a subclass
 * supplies that directory. createJob first asks getDirectory for the path. It stops quietly on the
 * cancel marker "1" and shows an error dialog for an empty path. Otherwise it runs the upload
 * command inside the progress dialog monitor, and every path returns null rather than a workspace
 * job.
 */
package com.zalridor.ui.menus.contributions;

import com.google.common.base.Strings;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.ProgressDialogContext;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

/**
 * Implementation of the {@link BaseCommandHandler} methods for
 * commands which use a directory as input.
 *
 */
public abstract class DirectoryJobHandler extends BaseCommandHandler {

    protected DirectoryJobHandler(SelectionSource selectionSource) {
        super(selectionSource);
    }

    @Override
    protected final PRQAWorkspaceJob createJob(final ProjectContext projectContext) {
        final String directory = this.getDirectory();
        // Subclasses such as AnalyzeDirectoryHandler return "1" when their path dialog is
        // cancelled, so that case ends without the empty-folder error below.
        if( directory.equals("1")) {
            // dialog was cancelled
            return null;
        }
        if( !Strings.isNullOrEmpty(directory) )
        {
            ProgressDialogContext uploadContext = new ProgressDialogContext<Boolean>() {
                @Override
                public Boolean execute() {
                    // The command combines the chosen directory, the inherited resourcePaths and
                    // the project path from the context passed to createJob.
                    CommandRunner.execute(CommandService.getInstance().uploads().structureUpload().directory(directory).resources(resourcePaths).projectPath(projectContext.getProjectPath()).build());
                    return true;
                }
            };

            PRQAProgressDialogMonitor.getInstance().run(MenuMessages.getString(MenuMessages.toStructureUploadDialogMonitorTitle), uploadContext, null, false, true, true);
        }
        else
        {
            DialogUtils.showErrorDialog(MenuMessages.getString(MenuMessages.toStructureUploadWarningSelectedFolderDialogTitle), MenuMessages.getString(MenuMessages.toStructureUploadWarningSelectedFolderDialogMessage));
        }
        // The work is started through the monitor rather than returned as a job, so null comes
        // back on every path.
        return null;
    }

    @Override
    public void updateElement(UIElement element, Map parameters) {
        element.setText(String.format(MenuMessages.getString(MenuMessages.toStructureUploadCommandTitle), selectionSource.getName()));
    }
    /**
     * Returns the directory to upload, the marker "1" for a cancelled dialog, or an empty value
     * that leads to the error dialog.
     */
    protected abstract String getDirectory();
}
