/*
 * Shows a dialog with one centred label saying a required package is missing and must be
 * installed, with the inherited buttons and help turned off.
 */
package com.zalridor.ui.menus.dialogs;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class QaFrameworkMissingDialog extends SelectionDialog {

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// title is an instance field, but field initializers have run by the time the shell is
		// configured when the dialog opens.
		newShell.setText(title);
	}
	public QaFrameworkMissingDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
	}
	private String title = "Please install QA·Framework";


	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);
		Label messageLabel = new Label(composite, SWT.NONE);
		messageLabel.setAlignment(SWT.CENTER);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		layoutData.widthHint = 287;
		messageLabel.setLayoutData(layoutData);
		// The "\n" splits the message over two lines in the label.
		messageLabel.setText("Could not locate QA·Framework package. \n To use this plugin please install QA·Framework.");
		return composite;
	}

	/**
	 * Builds a context with no bindings.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		return bindingContext;
	}
	
}
