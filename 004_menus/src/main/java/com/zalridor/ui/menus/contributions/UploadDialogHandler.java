package com.zalridor.ui.menus.contributions;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.menus.dialogs.PathAndResourceDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.CommandType;
import com.zalridor.ui.menus.selection.DialogSelectionSource;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

/**
 * Starts the directory upload job for the path and resources chosen in a dialog.
 *
 */
public class UploadDialogHandler extends DirectoryJobHandler {

    /**
     * This is the same dialog instance handed to the DialogSelectionSource. getDirectory() reads
     * the state that the dialog is left in.
     */
    private PathAndResourceDialog directoryDialog;
    /**
     * Creates a QA job contribution handler working on the path and resources chosen in a dialog.
     */
    public UploadDialogHandler() {
        // Delegating to the private constructor lets a single dialog instance reach both super()
        // and the field. A local variable cannot be declared before super().
        this(new PathAndResourceDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), PreferencesPlugin.getStringValue("UPLOAD_DIRECTORY")));
    }

    private UploadDialogHandler(PathAndResourceDialog directoryDialog)
    {
        super(new DialogSelectionSource(directoryDialog, CommandType.UPLOAD));
        // This is kept so that getDirectory() can query the shared dialog.
        this.directoryDialog = directoryDialog;
    }
    /**
     * This does not open the dialog. It reads the return code and path from the shared instance
     * after it has been used.
     */
    @Override
    protected String getDirectory() {
        // a cancelled dialog yields no path
        if (directoryDialog.getReturnCode()==IDialogConstants.CANCEL_ID) {
            return null;
        }
        return this.directoryDialog.getPath();
    }

    @Override
    public final void updateElement(UIElement element, Map parameters) {
        // The title is fixed because the path and resources come from the dialog.
        element.setText(MenuMessages.getString(MenuMessages.qaVerifySpecifiedFilesCommandTitle));
    }

}
