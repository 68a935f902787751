/*
 * Menu handler that cleans results for files the user picks in a resource selection dialog, using
 * the clean flow of BaseAnalysisHandler with a fixed label.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.ui.menus.dialogs.ResourceSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.CommandType;
import com.zalridor.ui.menus.selection.DialogSelectionSource;

import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

public class CleanMenuHandler extends BaseAnalysisHandler {

	public CleanMenuHandler() {
		// The dialog is created once, with the shell that is active when the handler is
		// constructed, and is tagged with the CLEAN command type.
		super(new DialogSelectionSource(
				new ResourceSelectionDialog(PlatformUI
						.getWorkbench().getDisplay().getActiveShell()), CommandType.CLEAN));
	}

	@Override
	public final void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		// String.format is given no arguments, so the label is the message text with only its %
		// sequences processed.
		element.setText(String.format(MenuMessages.getString(MenuMessages.analyzeCleanResultSpecifiedFilesCommandTitle)));
	}
	
}
