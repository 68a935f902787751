/*
 * Opens an analysis options dialog. The dialog is built once, in the constructor, on the shell
 * that is active when the handler is created.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.ui.menus.dialogs.AnalysisOptionsDialog;

import org.eclipse.ui.PlatformUI;

public class OpenDialogHandler extends SelectionDialogHandler {
    public OpenDialogHandler() {
        super(new AnalysisOptionsDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()));
    }
}
