/*
 * Menu handler that runs a file-based analysis across the selected project, labelled with the
 * project's name.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

public class ProjectFileAnalysisMenuHandler extends FileAnalysisHandler {

	public ProjectFileAnalysisMenuHandler() {
		super(new ProjectSelectionSource());
	}
	
	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		// The project's name fills the placeholder in the label text.
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeFileBasedCommandTitle), selectionSource.getName()));
	}
	
}
