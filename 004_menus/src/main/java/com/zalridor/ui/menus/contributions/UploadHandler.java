package com.zalridor.ui.menus.contributions;

import com.zalridor.ui.menus.dialogs.ResourceSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.CommandType;
import com.zalridor.ui.menus.selection.DialogSelectionSource;

import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * Starts the upload job against the resources chosen in a dialog.
 *
 */
public class UploadHandler extends ProjectJobHandler {

    /**
     * Creates a QA job contribution handler working on the resources chosen in a selection dialog.
     */
    public UploadHandler() {
        // The dialog is built once, with whatever shell is active when the handler is constructed.
        // The user picks the resources through it for an UPLOAD command.
        super(new DialogSelectionSource(new ResourceSelectionDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()), CommandType.UPLOAD));
    }

    @Override
    public final void updateElement(UIElement element, Map parameters) {
        // The title is fixed rather than formatted, because the resources are not known until the
        // dialog is used.
        element.setText(MenuMessages.getString(MenuMessages.qaVerifySpecifiedFilesCommandTitle));
    }
}
