/*
 * Command handler that runs an update command for the active QA project and then updates the
 * workbench views. The command is built on the calling thread. It is run on the display thread
 * through syncExec, followed by a registry refresh when one is needed and the file and project
 * explorer refreshes. Once all of that is done, the service's cached objects are cleared. The
 * handler is enabled only while a project is active.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.command.service.PRQACommand;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.ui.utils.UIUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

public class RunCommandRefreshHandler extends AbstractHandler {

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
     * ExecutionEvent
     * )
     */
    @Override
    public Object execute(ExecutionEvent event) {

        // The QA project is taken from the project context at the time execute is called.
        final PRQACommand command = CommandService.getInstance().getCommandFactory()
                .createUpdateCommand()
                .setUpdateProject(ProjectContext.getInstance().getQaProject()).build();

        Runnable cliCommand = new Runnable() {

            @Override
            public void run() {
                CommandRunner.execute(command);

                // The registry is refreshed only when it reports a need, and only after the update
                // has run.
                if (ComponentRegistry.getInstance().needsRefresh()) {
                    ComponentRegistry.getInstance().refresh();
                }

                UIUtils.refreshFilesView();
                UIUtils.refreshProjectExplorer();
            }
        };
        Display.getDefault().syncExec(cliCommand);
        // Runs only after syncExec has returned, so the update and the view refreshes have
        // completed.
        QaApiProvider.getInstance().getService().clearCachedObjects();
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return ProjectContext.isProjectActive();
    }

    @Override
    public void dispose() {
        // Adds nothing to the base class's disposal.
        super.dispose();
    }
}
