package com.zalridor.ui.menus.contributions;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

/**
 * Starts the analyze job against the selected project
 *
 */
public class AnalyzeFileHandler extends ProjectJobHandler {

    /**
     * Creates a QA job contribution handler working on the selected project.
     */
    public AnalyzeFileHandler() {
        // The target is the selected project. Its name is shown in the menu label.
        super(new ProjectSelectionSource());
    }


    @Override
    public void updateElement(UIElement element, Map parameters) {
        // The project name is placed into the localized command title.
        element.setText(String.format(MenuMessages.getString(MenuMessages.qaVerifyCommandTitle), selectionSource.getName()));
    }
}
