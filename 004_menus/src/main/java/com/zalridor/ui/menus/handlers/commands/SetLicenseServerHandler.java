package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.ui.dialogs.SetLicenseServerDialog;

import org.eclipse.ui.PlatformUI;

/**
 * Opens the license server dialog created at construction.
 */
public class SetLicenseServerHandler extends SelectionDialogHandler {
    public SetLicenseServerHandler() {
        super(new SetLicenseServerDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()));
    }
}
