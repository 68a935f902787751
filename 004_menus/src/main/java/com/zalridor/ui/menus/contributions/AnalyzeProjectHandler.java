package com.zalridor.ui.menus.contributions;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.SourceFolderSelection;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

/**
 * Starts the analyze job against the selected resources.
 *
 */
public class AnalyzeProjectHandler extends ProjectJobHandler {

    /**
     * Creates a QA job contribution handler working on the current source folder selection.
     */
    public AnalyzeProjectHandler() {
        // The handler acts on the current source folder selection, and its name appears in the
        // menu title.
        super(new SourceFolderSelection());
    }

    @Override
    public final void updateElement(UIElement element, Map parameters) {
        // The title's format placeholder receives the selection name, so the label names what will
        // be verified.
        element.setText(String.format(MenuMessages.getString(MenuMessages.qaVerifyCurrentSelectionCommandTitle), selectionSource.getName()));
    }
}
