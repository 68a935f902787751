/*
 * A JFace dialog that copies the two diagnostics-limit preferences from a PreferenceBean into a
 * check box and a text field, checks the input again after every edit, and writes the values back
 * only when OK is pressed. createDialogArea builds and fills the widgets and attaches the
 * listeners, which call validate. JFace builds the dialog area before the button bar, so validate
 * does nothing until the OK button exists. createButtonsForButtonBar therefore runs it once to set
 * the starting state.
 */
package com.zalridor.ui.dialogs;

import com.google.common.base.Strings;
import com.zalridor.preferences.PreferenceBean;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Sets how many diagnostics the diagnostics view shows: the preferences DIAGNOSTICS_ENTRIES_LIMIT
 * and PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT. "No limit" disables the limit field; otherwise the
 * limit must be an integer for OK to be enabled.
 */
public class DiagnosticsLimitDialog extends Dialog {

	/**
	 * Supplies the starting values in createDialogArea and receives the edited ones in okPressed;
	 * each dialog gets its own bean.
	 */
	private final PreferenceBean preferenceBean = new PreferenceBean();
	private Button noLimitButton;
	private Text limitText;

	public DiagnosticsLimitDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_DIALOG_TITLE));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Group group = new Group(area, SWT.NONE);
		group.setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_GROUP_NAME));
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		noLimitButton = new Button(group, SWT.CHECK);
		noLimitButton.setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_CHECK_BUTTON_LABEL));
		noLimitButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		new Label(group, SWT.NONE).setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TEXT_LABEL));
		limitText = new Text(group, SWT.BORDER);
		GridData limitData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		limitData.widthHint = 120;
		limitText.setLayoutData(limitData);
		limitText.setToolTipText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TOOLTIP_NUMBER_LIMIT));

		// A null preference counts as unchecked, and a null limit becomes "", because SWT's
		// Text.setText rejects null.
		noLimitButton.setSelection(Boolean.TRUE.equals(preferenceBean.getDiagnosticsNoLimit()));
		limitText.setText(Strings.nullToEmpty(preferenceBean.getDiagnosticViewNoOfEntriesLimit()));
		// Set here as well as in the listener, so a stored "no limit" opens with the field already
		// disabled.
		limitText.setEnabled(!noLimitButton.getSelection());

		noLimitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				limitText.setEnabled(!noLimitButton.getSelection());
				validate();
			}
		});
		limitText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The first validate with a real OK button: for example, an empty stored limit disables OK
		// from the start.
		validate();
	}

	/**
	 * Enables OK when "no limit" is checked or the limit is a positive integer; a limit that is not
	 * an int shows the integer hint.
	 */
	private void validate() {
		Button ok = getButton(OK);
		if (ok == null) {
			return;
		}
		boolean valid = noLimitButton.getSelection();
		if (!valid) {
			try {
				// Input is trimmed, so " 25 " passes. "0" and "-3" parse but fail the > 0 test;
				// they keep the number hint while OK stays disabled. "abc" and "3000000000", which
				// is beyond int range, throw and switch to the integer-size hint.
				valid = Integer.parseInt(limitText.getText().trim()) > 0;
				limitText.setToolTipText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TOOLTIP_NUMBER_LIMIT));
			} catch (NumberFormatException e) {
				limitText.setToolTipText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TOOLTIP_INTEGER_SIZE));
			}
		}
		ok.setEnabled(valid);
	}

	@Override
	protected void okPressed() {
		preferenceBean.setDiagnosticsNoLimit(noLimitButton.getSelection());
		// With "no limit" checked, the limit preference is not overwritten, so the earlier number
		// stays stored.
		if (!noLimitButton.getSelection()) {
			preferenceBean.setDiagnosticViewNoOfEntriesLimit(limitText.getText().trim());
		}
		preferenceBean.setProperties();
		// Saved first, because super.okPressed closes the dialog and disposes the widgets read
		// above.
		super.okPressed();
	}
}
