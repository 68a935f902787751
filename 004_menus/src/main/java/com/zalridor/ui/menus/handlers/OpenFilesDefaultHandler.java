/*
 * Open-files handler preset with a source-folder selection source, which supplies the name used in
 * its menu label.
 */
package com.zalridor.ui.menus.handlers;

import com.zalridor.ui.menus.selection.SourceFolderSelection;

public class OpenFilesDefaultHandler extends OpenFilesHandler {
    public OpenFilesDefaultHandler() {
        super(new SourceFolderSelection());
    }
}
