/*
 * Shows a read-only combo of report names bound to a ReportBean. The combo's items come from the
 * bean's "reports" list, and its selection is written to the bean's "report" value. Callers read
 * the choice through getReportBean after the dialog closes.
 */
package com.zalridor.ui.menus.dialogs;

import com.zalridor.ui.menus.beans.ReportBean;
import com.zalridor.ui.menus.nls.MenuMessages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class ReportSelectionDialog extends SelectionDialog {
	private DataBindingContext m_bindingContext;

	/**
	 * Created with the dialog and kept after the widgets are disposed. Its reports must be filled
	 * before the dialog area is built, because POJO observables do not report later changes.
	 */
	private final ReportBean reportBean = new ReportBean();
	private Combo reportCombo;

	public ReportBean getReportBean() {
		return reportBean;
	}
	private String title = MenuMessages.getString(MenuMessages.reportDialogTitle);
	public ReportSelectionDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus","icons/ic_zalridor.png"));
		newShell.setText(title);
	}

	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(title);
		return control;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		// Grabs and fills space in both directions.
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		composite.setLayoutData(gd);

		Label reportLabel = new Label(composite, SWT.NONE);
		reportLabel.setText(MenuMessages.getString(MenuMessages.reportDialogReportName));

		reportCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_reportCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_reportCombo.widthHint = 252;
		reportCombo.setLayoutData(gd_reportCombo);

		// Runs after reportCombo exists, because the bindings observe that widget.
		m_bindingContext = initDataBindings();
		return composite;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableList reportsReportBeanObserveList = PojoProperties.list("reports").observe(reportBean);
		IObservableList reportComboReportBeanObserveWidget = WidgetProperties.items().observe(reportCombo);
		// With default strategies, the bean's list is copied into the combo items when the binding
		// is made.
		bindingContext.bindList(reportComboReportBeanObserveWidget, reportsReportBeanObserveList, null, null);
		IObservableValue reportReportBeanObserveValue = PojoProperties.value("report").observe(reportBean);
		IObservableValue reportComboObserveSelectionObserveWidget = WidgetProperties.selection().observe(reportCombo);
		// Selecting an entry writes its text into the bean's report.
		bindingContext.bindValue(reportComboObserveSelectionObserveWidget, reportReportBeanObserveValue, null, null);
		return bindingContext;
	}
}
