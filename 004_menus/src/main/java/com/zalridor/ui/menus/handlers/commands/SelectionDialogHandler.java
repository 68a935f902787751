/*
 * Base for handlers that open one dialog, created by the subclass constructor and reused on every
 * execution. Each execution logs the concrete class name and opens the dialog if one was given. A
 * null dialog makes execution a no-op.
 */
package com.zalridor.ui.menus.handlers.commands;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.dialogs.SelectionDialog;

public abstract class SelectionDialogHandler extends AbstractHandler {
    private static final Logger LOG = Logger.getLogger(SelectionDialogHandler.class);

    private SelectionDialog dialog;

    protected SelectionDialogHandler(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object execute(ExecutionEvent event) {
        LOG.info("Run class command: " + getClass().getSimpleName());

        if (dialog != null) {
            // The dialog's return code is ignored, and the handler always returns null.
            dialog.open();
        }

        return null;
    }
}
