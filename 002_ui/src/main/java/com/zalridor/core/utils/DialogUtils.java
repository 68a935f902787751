package com.zalridor.core.utils;

import com.zalridor.ui.console.ConsoleFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Message dialogs shown in the active workbench window. Each method returns
 * {@link IDialogConstants#OK_ID} when the user confirms and {@link IDialogConstants#CANCEL_ID}
 * otherwise.
 */
public class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * Shows an information message.
	 *
	 * @param title    dialog title
	 * @param message  dialog message
	 * @param question true for OK and Cancel buttons, false for OK alone
	 * @return OK_ID or CANCEL_ID
	 */
	public static int showMessage(String title, String message, boolean question) {
		return open(MessageDialog.INFORMATION, title, message, question);
	}

	/**
	 * Shows a warning.
	 *
	 * @param title    dialog title
	 * @param message  dialog message
	 * @param question true for OK and Cancel buttons, false for OK alone
	 * @return OK_ID or CANCEL_ID
	 */
	public static int showWarning(String title, String message, boolean question) {
		return open(MessageDialog.WARNING, title, message, question);
	}

	/**
	 * Shows a question.
	 *
	 * @param title    dialog title
	 * @param message  dialog message
	 * @param question true for OK and Cancel buttons, false for OK alone
	 * @return OK_ID or CANCEL_ID
	 */
	public static int showQuestion(String title, String message, boolean question) {
		return open(MessageDialog.QUESTION, title, message, question);
	}

	/**
	 * Shows an error.
	 *
	 * @param title   dialog title
	 * @param message dialog message
	 */
	public static void showErrorDialog(String title, String message) {
		open(MessageDialog.ERROR, title, message, false);
	}

	/**
	 * Shows an information message followed by the path of the plug-in's log file.
	 *
	 * @param title    dialog title
	 * @param message  dialog message
	 * @param question true for OK and Cancel buttons, false for OK alone
	 * @return OK_ID or CANCEL_ID
	 */
	public static int showMessageWithLogFile(String title, String message, boolean question) {
		return showMessage(title, message + "\n\n" + ConsoleFactory.getLogFilePath(), question); //$NON-NLS-1$
	}

	/**
	 * Opens the dialog in the UI thread, waiting for it when called from another thread.
	 */
	private static int open(final int kind, final String title, final String message, final boolean question) {
		final int[] result = { IDialogConstants.CANCEL_ID };
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				String[] buttons = question
						? new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }
						: new String[] { IDialogConstants.OK_LABEL };
				MessageDialog dialog = new MessageDialog(getShell(), title, null, message, kind, 0, buttons);
				// The button index: 0 is OK; Cancel, Escape and closing the window give 1 or -1.
				result[0] = dialog.open() == 0 ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID;
			}
		});
		return result[0];
	}

	private static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window != null ? window.getShell() : null;
	}
}
