/*
 * Command handler that runs a refresh command for the active QA project and then updates the
 * workbench views. The command is built on the calling thread. It is then run on the display
 * thread through syncExec, together with the component registry refresh and the view refreshes, so
 * execute returns only after all of that has finished. The service's cached objects are cleared
 * afterwards. The handler is enabled only while a project is active.
 */
package com.zalridor.ui.menus.handlers;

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

public class RefreshHandler extends AbstractHandler {

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
     * )
     */
    @Override
    public Object execute(final ExecutionEvent event) {

        // The QA project is read from the project context once, here, before anything is run.
        final PRQACommand command = CommandService.getInstance().getCommandFactory().createRefreshCommand()
                .setRefreshProject(ProjectContext.getInstance().getQaProject()).build();

        final Runnable cliCommand = new Runnable() {

            @Override
            public void run() {
                CommandRunner.execute(command);

                // The registry is refreshed only when it reports that it needs to be, and only
                // after the command has run.
                if (ComponentRegistry.getInstance().needsRefresh()) {
                    ComponentRegistry.getInstance().refresh();
                }

                UIUtils.refreshFilesView();
                UIUtils.refreshProjectExplorer();
            }
        };

        Display.getDefault().syncExec(cliCommand);
        // Runs only after syncExec has returned, once the command and the view refreshes are done.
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

}
