/*
 * Command handler that opens every currently selected workspace resource in an editor, and labels
 * its menu item after a selection source. The selection source is used only for the label. execute
 * takes its resources from ResourceUtils' current selection, not from the source.
 */
package com.zalridor.ui.menus.handlers;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.SelectionSource;
import com.zalridor.ui.utils.ResourceUtils;
import com.zalridor.ui.utils.UIUtils;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class OpenFilesHandler extends AbstractHandler implements IElementUpdater {
    private SelectionSource target;

    public OpenFilesHandler(SelectionSource target) {
        this.target = target;
    }

    @Override
    public Object execute(ExecutionEvent event) {
        // Each selected resource is opened in turn; an empty selection opens nothing and still
        // returns null.
        for (IResource resource : ResourceUtils.getSelectedResources()) {
            UIUtils.openFileInEditor(resource);
        }
        return null;
    }

    @Override
    public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
        // Fills the placeholder of the localized title pattern with the selection source's name.
        element.setText(String.format(MenuMessages.getString(MenuMessages.abstractOpenFileCommandTitle),
                target.getName()));
    }
}
