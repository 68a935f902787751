/*
 * Menu handler that cleans results for the current filtered source selection through
 * BaseAnalysisHandler, labelled with the selection's name.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.FilteredSourceSelection;

import java.util.Map;

import org.eclipse.ui.menus.UIElement;

public class ProjectMenuHandler extends BaseAnalysisHandler {

	public ProjectMenuHandler() {
		super(new FilteredSourceSelection());
	}
	
	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		// The selection's name fills the placeholder in the label text.
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeCleanResultCurrentSelectionCommandTitle), selectionSource.getName()));
	}
	
}
