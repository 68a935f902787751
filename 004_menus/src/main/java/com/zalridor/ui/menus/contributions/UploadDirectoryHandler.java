package com.zalridor.ui.menus.contributions;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.menus.dialogs.PathInputDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.SourceFolderSelection;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * Starts the directory upload job for the current source folder selection.
 *
 */
public class UploadDirectoryHandler extends DirectoryJobHandler {

    /**
     * Creates a QA job contribution handler working on the current source folder selection.
     */
    public UploadDirectoryHandler() {
        // The upload applies to the current source folder selection.
        super(new SourceFolderSelection());
    }

    @Override
    protected String getDirectory() {
        // A new path dialog is created for each invocation. Its prompt comes from the
        // UPLOAD_DIRECTORY preference string.
        PathInputDialog directoryDialog = new PathInputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), PreferencesPlugin.getStringValue("UPLOAD_DIRECTORY"));
        // Only OK returns the typed path. Any other return code, such as Cancel or closing the
        // window, counts as a cancel.
        if( directoryDialog.open()== IDialogConstants.OK_ID ) {
            // This may be empty, in which case the parent shows the folder warning.
            return directoryDialog.getPath();
        }
        // if we return null here it will be interpreted as empty so not our cancel button
        return "1";
    }

    @Override
    public final void updateElement(UIElement element, Map parameters) {
        // The selection name is inserted into the title format.
        element.setText(String.format(MenuMessages.getString(MenuMessages.qaVerifyCurrentSelectionCommandTitle), selectionSource.getName()));
    }
}
