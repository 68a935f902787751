/*
 * Opens a log level dialog that is built once, when the handler is created, on the then active
 * shell.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.ui.menus.dialogs.LogLevelDialog;

import org.eclipse.ui.PlatformUI;

public class OpenPanelHandler extends SelectionDialogHandler {
    public OpenPanelHandler() {
        super(new LogLevelDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()));
    }
}
