package com.zalridor.ui.dialogs;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * An information dialog showing a message and, below it, the rows of a map as a two-column
 * table, in the map's order.
 */
public class ResponseDialogBox extends MessageDialog {

	private final Map<String, String> rows;

	/**
	 * @param parentShell the parent shell
	 * @param title       the dialog title
	 * @param message     the message above the table
	 * @param rows        the rows, may be null for no table
	 */
	public ResponseDialogBox(Shell parentShell, String title, String message, Map<String, String> rows) {
		super(parentShell, title, null, message, MessageDialog.INFORMATION, 0, IDialogConstants.OK_LABEL);
		this.rows = rows;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		if (rows == null || rows.isEmpty()) {
			return null;
		}
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumn keyColumn = new TableColumn(table, SWT.NONE);
		TableColumn valueColumn = new TableColumn(table, SWT.NONE);
		for (Map.Entry<String, String> row : rows.entrySet()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { row.getKey(), row.getValue() });
		}
		keyColumn.pack();
		valueColumn.pack();
		return table;
	}
}
