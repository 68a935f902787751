/*
 * Asks for an installation folder in a text field with a browse button, and on OK stores the path
 * through a PreferenceBean. The field is bound to the bean's "SDKLocation" property, so its
 * starting text comes from the bean. A folder picked with the browse button lands in the same
 * field. okPressed updates the models from the widgets and then stores the bean's properties.
 */
package com.zalridor.ui.menus.dialogs;

import com.zalridor.core.utils.BrowseListeners;
import com.zalridor.preferences.PreferenceBean;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class SdkLocationDialog extends SelectionDialog {
	private DataBindingContext m_bindingContext;

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus","icons/inbox-document.png"));
		newShell.setText(title);
	}
	public SdkLocationDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
	}
	/**
	 * Used as both the shell title and the field's label.
	 */
	private String title = "Set QA·Framework installation location";

	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(title);
		return control;
	}
	private Text text;
	/**
	 * A fresh bean per dialog; the binding reaches its property through the "SDKLocation"
	 * accessors.
	 */
	private final PreferenceBean preferenceBean = new PreferenceBean();

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);

		Label locationLabel = new Label(composite, SWT.NONE);
		locationLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		locationLabel.setText(title);

		text = new Text(composite, SWT.BORDER);
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_text.widthHint = 235;
		text.setLayoutData(gd_text);

		Button browse = new Button(composite, SWT.NONE);
		browse.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		browse.setText("Browse ...");
		// getShell already returns this dialog's shell, because the dialog area is built after the
		// shell is created.
		browse.addSelectionListener(BrowseListeners.createBrowseListener("Choose QA·Framework installation location", text, getShell()));

		m_bindingContext = initDataBindings();
		return composite;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// With SWT.FocusOut, the text reaches the bean when the field loses focus, not on each
		// keystroke; okPressed pushes it too.
		IObservableValue textObserveTextObserveWidget = WidgetProperties.text(SWT.FocusOut).observe(text);
		IObservableValue pathPreferenceBeanObserveValue = PojoProperties.value("SDKLocation").observe(preferenceBean);
		// Default strategies copy the bean's current value into the field when the binding is
		// made.
		bindingContext.bindValue(textObserveTextObserveWidget, pathPreferenceBeanObserveValue, null, null);
		return bindingContext;
	}
	@Override
	protected void okPressed() {
		// The text still in the field reaches the bean, and the bean is stored before the dialog
		// closes.
		m_bindingContext.updateModels();
		preferenceBean.setProperties();
		super.okPressed();
	}
}
