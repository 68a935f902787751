/*
 * Menu handler that cleans the results of a whole project through BaseAnalysisHandler, labelled
 * with the project's name.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

public class SourceMenuHandler extends BaseAnalysisHandler {

	public SourceMenuHandler() {
		super(new ProjectSelectionSource());
	}

	/**
	 * Lets the caller supply its own ProjectSelectionSource instead of the default one.
	 */
	public SourceMenuHandler(ProjectSelectionSource projectSelectionSource) {
		super(projectSelectionSource);
	}
	
	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		// The selection source's name fills the placeholder in the label text.
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeCleanResultProjectCommandTitle), selectionSource.getName()));
	}
	
}
