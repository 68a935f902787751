/*
 * Command handler that builds a general command and runs it on the display thread, and it is
 * always enabled. Because it uses syncExec, execute waits until the command has finished. Unlike
 * the refresh handlers, it refreshes no views and clears no cached objects.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.command.service.PRQACommand;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

public class RunCommandHandler extends AbstractHandler {
    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
     * ExecutionEvent
     * )
     */
    @Override
    public Object execute(ExecutionEvent event) {

        final PRQACommand command = CommandService.getInstance().getCommandFactory()
                .createGeneralCommand()
                .build();

        Runnable cliCommand = new Runnable() {

            @Override
            public void run() {
                CommandRunner.execute(command);
            }
        };
        // syncExec blocks the caller until run completes on the UI thread, so the UI stays busy
        // for the whole command.
        Display.getDefault().syncExec(cliCommand);

        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
