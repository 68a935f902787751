package com.zalridor.core.utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Listeners for the Browse buttons beside folder text fields.
 */
public class BrowseListeners {

	private BrowseListeners() {
	}

	/**
	 * Creates a listener that opens a folder chooser, starting at the folder in the text field,
	 * and puts the chosen folder into the field. Cancelling leaves the field unchanged.
	 *
	 * @param title  the chooser's title and message
	 * @param target the text field to fill
	 * @param shell  the parent shell
	 * @return the listener for the Browse button
	 */
	public static SelectionListener createBrowseListener(final String title, final Text target, final Shell shell) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(shell);
				dialog.setText(title);
				dialog.setMessage(title);
				dialog.setFilterPath(target.getText());
				String directory = dialog.open();
				if (directory != null) {
					target.setText(directory);
				}
			}
		};
	}
}
