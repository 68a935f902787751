/*
 * A licence-server dialog built on SelectionDialog's button bar. It fills a host field and a port
 * field from a PreferenceBean and allows OK only while both trimmed fields are non-empty. On OK it
 * saves the trimmed values. Both fields share one listener that recomputes OK, and
 * createButtonsForButtonBar sets the starting state once the button exists.
 */
package com.zalridor.ui.dialogs;

import com.google.common.base.Strings;
import com.zalridor.preferences.PreferenceBean;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Asks for the licence server's host and port and stores them in the preferences
 * MENU_ADMIN_LICENSE_SERVER and MENU_ADMIN_LICENSE_PORT. OK is enabled while both are filled.
 */
public class SetLicenseServerDialog extends SelectionDialog {

	private final PreferenceBean preferenceBean = new PreferenceBean();
	private Text hostText;
	private Text portText;

	public SetLicenseServerDialog(Shell parentShell) {
		super(parentShell);
		setTitle(UIMessages.getString(UIMessages.SetLicenseServerDialog_TITLE));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(composite, SWT.NONE).setText(UIMessages.getString(UIMessages.SetLicenseServerDialog_HOST));
		hostText = new Text(composite, SWT.BORDER);
		GridData hostData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		hostData.widthHint = 250;
		hostText.setLayoutData(hostData);
		// nullToEmpty guards against a missing preference, since SWT's Text.setText rejects null.
		hostText.setText(Strings.nullToEmpty(preferenceBean.getLicenseHost()));

		new Label(composite, SWT.NONE).setText(UIMessages.getString(UIMessages.SetLicenseServerDialog_PORT));
		portText = new Text(composite, SWT.BORDER);
		portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		portText.setText(Strings.nullToEmpty(preferenceBean.getLicensePort()));

		ModifyListener validation = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateOkButton();
			}
		};
		hostText.addModifyListener(validation);
		portText.addModifyListener(validation);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Sets the starting state: with no stored host or port, OK starts disabled.
		updateOkButton();
	}

	private void updateOkButton() {
		Button ok = getOkButton();
		// Skips the update until both the button and the fields exist. portText is created
		// together with hostText, so it is non-null whenever hostText is. The port is only checked
		// for being non-empty, so "abc" still enables OK.
		if (ok != null && hostText != null) {
			ok.setEnabled(!hostText.getText().trim().isEmpty() && !portText.getText().trim().isEmpty());
		}
	}

	@Override
	protected void okPressed() {
		// Trimming means " host " is stored as "host". The values are saved before super.okPressed
		// closes the dialog and disposes the fields.
		preferenceBean.setLicenseHost(hostText.getText().trim());
		preferenceBean.setLicensePort(portText.getText().trim());
		preferenceBean.setProperties();
		super.okPressed();
	}
}
