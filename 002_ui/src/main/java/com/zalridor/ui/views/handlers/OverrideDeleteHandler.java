package com.zalridor.ui.views.handlers;

import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handles the Delete command by showing a message dialog about QA Framework
 * projects instead of deleting anything.
 */
public class OverrideDeleteHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		// Nothing is deleted. The command only shows this dialog, with the QA Framework name
		// formatted into its message.
		DialogUtils.showMessageWithLogFile(UIMessages.getString(UIMessages.OverrideDeleteHandler_DIALOG_TITLE), String.format(UIMessages.getString(UIMessages.OverrideDeleteHandler_DIALOG_MESSAGE), UIMessages.getString(UIMessages.QA_FRAMEWORK)), false);
		return 0;
	}
}
