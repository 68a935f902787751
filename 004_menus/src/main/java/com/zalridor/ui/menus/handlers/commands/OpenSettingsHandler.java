/*
 * Opens an SDK location dialog. It is built once, in the constructor, on the shell that is active
 * at that time.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.ui.menus.dialogs.SdkLocationDialog;

import org.eclipse.ui.PlatformUI;

public class OpenSettingsHandler extends SelectionDialogHandler {
    public OpenSettingsHandler() {
        super(new SdkLocationDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()));

    }
}
