package com.zalridor.ui.menus.contributions;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.menus.dialogs.PathInputDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * Starts the directory upload job for the selected project.
 *
 */
public class AnalyzeDirectoryHandler extends DirectoryJobHandler {

    /**
     * Creates a QA job contribution handler working on the selected project.
     */
    public AnalyzeDirectoryHandler() {
        // The upload is tied to the selected project rather than a source folder.
        super(new ProjectSelectionSource());
    }

    @Override
    protected String getDirectory() {
        // A new dialog is created for every call, with its prompt taken from the UPLOAD_DIRECTORY
        // preference.
        PathInputDialog directoryDialog = new PathInputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), PreferencesPlugin.getStringValue("UPLOAD_DIRECTORY"));
        // open the dialog and use the selected directory if OK pressed
        // if cancelled return the cancel marker "1"
        if( directoryDialog.open()== IDialogConstants.OK_ID ) {
            // An empty path passes the cancel check but causes the parent to show the folder
            // warning.
            return directoryDialog.getPath();
        }
        // if we return null here it will be interpreted as empty so not our cancel button
        return "1";
    }


    /**
     * The menu label carries the selected project's name through the format placeholder.
     */
    @Override
    public void updateElement(UIElement element, Map parameters) {
        // Set the menu item text to include the selected name.
        element.setText(String.format(MenuMessages.getString(MenuMessages.toStructureUploadCommandTitle), selectionSource.getName()));
    }
}
