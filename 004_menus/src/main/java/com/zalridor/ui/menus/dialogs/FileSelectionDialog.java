/*
 * Base for selection dialogs that report the resources the user picked; the constructor turns off
 * the help button, and subclasses supply the resource list through getFileList.
 */
package com.zalridor.ui.menus.dialogs;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Base class for dialogs which provide a list of chosen resources.
 *
 */
public abstract class FileSelectionDialog extends SelectionDialog {

    protected FileSelectionDialog(Shell shell) {
        super(shell);
        setHelpAvailable(false);
    }

    public abstract List<IResource> getFileList();

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
    }
}
