/*
 * Command handler that opens the project selection dialog on the active shell, and is enabled only
 * while a project is active.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.menus.dialogs.CmaProjectSelectionDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Handler which opens the project selection dialog.
 */
public class OpenDialogHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        new CmaProjectSelectionDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).open();
        // The handler returns no result value after opening the dialog.
        return null;
    }

    @Override
    public boolean isEnabled() {

        // The enabled state follows ProjectContext, so the command is greyed out when no project
        // is active.
        return ProjectContext.isProjectActive();
    }
}
