/*
 * Menu handler that runs a file-based analysis on files the user picks in a resource selection
 * dialog, using the shared analysis flow with a fixed label.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.dialogs.ResourceSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.CommandType;
import com.zalridor.ui.menus.selection.DialogSelectionSource;

import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

public class DefaultFileAnalysisMenuHandler extends FileAnalysisHandler {

	public DefaultFileAnalysisMenuHandler() {
		// The dialog is built with the shell active at construction time and tagged as an ANALYSIS
		// command, in contrast to the CLEAN tag used by the clean handler.
		super(new DialogSelectionSource(
				new ResourceSelectionDialog(PlatformUI
						.getWorkbench().getDisplay().getActiveShell()), CommandType.ANALYSIS));
	}
	
	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		element.setText(MenuMessages.getString(MenuMessages.analyzeFileBasedSpecifiedFilesCommandTitle));
	}
	
}
