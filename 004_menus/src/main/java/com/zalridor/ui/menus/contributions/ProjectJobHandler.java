/*
 * Runs a verify upload of the handler's selected resources against the current project, for
 * subclasses that only supply a selection source and menu text. createJob wraps the upload command
 * in a progress dialog context, hands it to the shared monitor and returns null instead of a
 * workspace job.
 */
package com.zalridor.ui.menus.contributions;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.ProgressDialogContext;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.BaseCommandHandler;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

/**
 * Implementation of the {@link BaseCommandHandler} methods for
 * commands which use the selected project as target.
 *
 */
public abstract class ProjectJobHandler extends BaseCommandHandler {

    protected ProjectJobHandler(SelectionSource selectionSource) {
        super(selectionSource);
    }

    @Override
    protected final PRQAWorkspaceJob createJob(final ProjectContext projectContext) {
        ProgressDialogContext uploadContext = new ProgressDialogContext<Boolean>() {
            @Override
            public Boolean execute() {
                // The file list is the inherited resourcePaths, and the project is the path from
                // the context given to createJob.
                CommandRunner.execute(CommandService.getInstance().uploads().qaVerifyUpload().files(resourcePaths).project(projectContext.getProjectPath()).build());
                return true;
            }
        };

        PRQAProgressDialogMonitor.getInstance().run(MenuMessages.getString(MenuMessages.qaVerifyDialogMonitorTitle), uploadContext, null, false, true, true);

        return null;
    }
}
