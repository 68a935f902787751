/*
 * Lets the user choose a logging level from a read-only combo and saves it through a
 * PreferenceBean. The combo shows each level's name and stores the level's value as widget data
 * under that name. The stored level from the bean preselects an entry. Focus and selection
 * listeners, plus createButtonBar, switch the OK button on and off. okPressed looks up the value
 * stored under the shown name, writes it to the bean only if it changed, then stores the bean's
 * properties. JFace builds the dialog area before the button bar, and createButtonBar relies on
 * that because it reads the combo's text.
 */
package com.zalridor.ui.menus.dialogs;

import com.google.common.base.Strings;
import com.zalridor.core.logging.LogLevel;
import com.zalridor.preferences.PreferenceBean;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.utils.UIUtils;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class LogLevelDialog extends SelectionDialog {

	private static final String TITLE = MenuMessages.getString(MenuMessages.setLoggingLevelDialogTitle);
	private Combo logLevel;

	public LogLevelDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
		preferenceBean = new PreferenceBean();
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setMinimumSize(new Point(132, 38));
		super.configureShell(newShell);
		newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus","icons/ic_zalridor.png"));
		newShell.setText(TITLE);
	}

	protected int getShellStyle() {
		// Clears the RESIZE bit from the inherited style, so the shell keeps the size it was laid
		// out with.
		return super.getShellStyle() & ~SWT.RESIZE;
	}

	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		// As on focus, OK is enabled only while the combo shows a level.
		getButton(IDialogConstants.OK_ID).setEnabled(logLevel.getText().length() != 0);
		setTitle(TITLE);
		return control;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);

		Label levelLabel = new Label(composite, SWT.NONE);
		levelLabel.setText(MenuMessages.getString(MenuMessages.setLoggingLevelDialogLoggingLevel));

		// READ_ONLY limits the text to the added names, so getText is either empty or a name that
		// has data stored under it.
		logLevel = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_logLevel = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		logLevel.setLayoutData(gd_logLevel);
		List<LogLevel> loggingLevels = LogLevel.getLevels();
		// Each entry keeps its level value under its display name
		for (LogLevel level : loggingLevels) {
			logLevel.add(level.getName());
			// Because the data key is the display name, a second level with the same name would
			// replace the first one's value.
			logLevel.setData(level.getName(), level.getValue());
		}

		// Fills the third cell of the three-column row.
		Label emptyLabel = new Label(composite, SWT.NONE);
		logLevel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (((Combo) e.getSource()).getText() != null && ((Combo) e.getSource()).getText().length() > 0) {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
			}

		});

		logLevel.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			// OK is enabled only when the combo shows a non-empty name.
			public void focusGained(FocusEvent e) {
				String text = ((Combo) e.getSource()).getText();
				if (text != null && text.length() != 0) {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
			}
		});
		initDataBindings();
		// The stored level is parsed as an integer and used as a combo index in getLevels order,
		// so "2" selects the third entry; a non-numeric string makes parseInt throw
		// NumberFormatException.
		bridgeLogLevel = preferenceBean.getLogLevel();
		if(!Strings.isNullOrEmpty(bridgeLogLevel))
			logLevel.select(Integer.parseInt(bridgeLogLevel));
		return composite;
	}
	/**
	 * Static, so all instances share it: it holds the level read when a dialog area was last
	 * built, and okPressed compares against it.
	 */
	public static String bridgeLogLevel;
	private final PreferenceBean preferenceBean;

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		return bindingContext;
	}
	@Override
	protected void okPressed() {
		// When the preconditions fail, the dialog closes as OK without reading the combo or
		// saving.
		if (!UIUtils.checkPreconditions()) {
			super.okPressed();
			return;
		}
		String selectedText = logLevel.getText();
		// Reads back the value stored under the shown name in createDialogArea, as a string.
		String selectedValue = logLevel.getData(selectedText).toString();
		if(!selectedValue.equals(bridgeLogLevel))
			preferenceBean.setLogLevel(selectedValue);
		// The bean's properties are stored even when the level did not change.
		preferenceBean.setProperties();
		super.okPressed();
	}
}
