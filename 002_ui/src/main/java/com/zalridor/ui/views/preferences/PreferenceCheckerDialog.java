/*
 * Shows a modal dialog whose only content is a centered message saying the SDK or workspace
 * location is empty and must be set on the preference page. The text "Set SDK Location" serves as
 * both the shell caption and the dialog title, and the help button is turned off.
 */
package com.zalridor.ui.views.preferences;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 *
 * Preference dialog box if the Preference value is missing.
 */
public class PreferenceCheckerDialog extends SelectionDialog {

  /**
   * @param parentShell
   */
  public PreferenceCheckerDialog(Shell parentShell) {
    super(parentShell);
    setHelpAvailable(false);
  }

  /**
   * Assigned during construction, before configureShell runs when the shell is created, so the
   * caption is never null.
   */
  private String title = "Set SDK Location"; //$NON-NLS-1$

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  @Override
  protected Control createButtonBar(Composite parent) {
    Control ctrl = super.createButtonBar(parent);
    // Applied once the button bar exists, after the shell caption has already been set from the
    // same field.
    setTitle(title);
    return ctrl;
  }

  protected Control createDialogArea(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(1, false));
    container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Label lblWarningMessageText = new Label(container, SWT.NONE);
    lblWarningMessageText.setAlignment(SWT.CENTER);
    GridData gd_lblWarningMessageText = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
    // Width hint for the wrapped-width label, not derived from the message length.
    gd_lblWarningMessageText.widthHint = 287;
    lblWarningMessageText.setLayoutData(gd_lblWarningMessageText);
    lblWarningMessageText.setText("The SDK location/Workspace location is empty. \nPlease set it in the preference page."); //$NON-NLS-1$
    return container;
  }

  /**
   * Returns a fresh context with no bindings.
   */
  protected DataBindingContext initDataBindings() {
    return new DataBindingContext();
  }
}
