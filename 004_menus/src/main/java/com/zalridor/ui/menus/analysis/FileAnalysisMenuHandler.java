/*
 * Menu handler that runs a file-based analysis on the current source folder selection, labelled
 * with the selection's name.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.SourceFolderSelection;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

public class FileAnalysisMenuHandler extends FileAnalysisHandler {

	public FileAnalysisMenuHandler() {
		super(new SourceFolderSelection());
	}

	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		// The selection's name fills the placeholder in the label text.
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeFileBasedCurrentSelectionCommandTitle), selectionSource.getName()));
	}
	
}
