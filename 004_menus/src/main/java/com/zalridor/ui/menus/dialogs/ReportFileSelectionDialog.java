/*
 * Adds to FileSelectionDialog a report combo bound to a ReportBean and a checkbox tree of files.
 * JFace data binding keeps the combo's items in step with the bean's "reports" list and the
 * combo's selection with its "report" value. Callers read the chosen report from getReportBean
 * after the dialog closes. On OK, the checked tree elements that are IFile instances are
 * collected, and getFileList returns them as a list of resources.
 */
package com.zalridor.ui.menus.dialogs;

import com.zalridor.ui.dialogs.CustomCheckboxTreeView;
import com.zalridor.ui.menus.beans.ReportBean;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ReportFileSelectionDialog extends FileSelectionDialog {
	private DataBindingContext m_bindingContext;

	/**
	 * Final and created with the dialog, so it outlives the widgets. POJO observables do not
	 * report changes, so the reports list must be set before the dialog area is built for it to
	 * appear in the combo.
	 */
	private final ReportBean reportBean = new ReportBean();
	private Combo reportCombo;

	public ReportBean getReportBean() {
		return reportBean;
	}
	private String title = MenuMessages.getString(MenuMessages.reportDialogTitle);

	@Override
	public List<IResource> getFileList(){
		// A new list is returned each time, so callers can change it without touching
		// checkedFiles. Its contents reflect the last okPressed.
		List<IResource> list = new ArrayList<IResource>();
		list.addAll(checkedFiles);
		return list;
	}
	
	public ReportFileSelectionDialog(Shell parentShell) {
		super(parentShell);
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
	private CustomCheckboxTreeView fileTree;
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);
		Label reportLabel = new Label(composite, SWT.NONE);
		reportLabel.setText(MenuMessages.getString(MenuMessages.reportDialogReportName));

		reportCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_reportCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_reportCombo.widthHint = 252;
		reportCombo.setLayoutData(gd_reportCombo);
		// Must run after reportCombo is created, because the bindings observe it.
		m_bindingContext = initDataBindings();
		
		// Parented to the dialog area rather than to the two-column grid, so the tree sits below
		// the combo row and fills both directions.
		Composite treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayout(new GridLayout(1, false));
		GridData gd_treeComposite = new GridData(GridData.FILL_BOTH);
		treeComposite.setLayoutData(gd_treeComposite);

		ScrolledComposite scrolledComposite = new ScrolledComposite(treeComposite,  SWT.BORDER | SWT.V_SCROLL);
		scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Expanding both ways makes the tree fill the scrolled area.
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		fileTree = new CustomCheckboxTreeView(scrolledComposite);
		scrolledComposite.setContent(fileTree.getControl());
		return composite;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableList reportsReportBeanObserveList = PojoProperties.list("reports").observe(reportBean);
		IObservableList reportComboReportBeanObserveWidget = WidgetProperties.items().observe(reportCombo);
		// Default strategies copy the bean's reports into the combo items when the binding is
		// made.
		bindingContext.bindList(reportComboReportBeanObserveWidget, reportsReportBeanObserveList, null, null);
		IObservableValue reportReportBeanObserveValue = PojoProperties.value("report").observe(reportBean);
		IObservableValue reportComboObserveSelectionObserveWidget = WidgetProperties.selection().observe(reportCombo);
		// Choosing an entry pushes the selected text into the bean's report.
		bindingContext.bindValue(reportComboObserveSelectionObserveWidget, reportReportBeanObserveValue, null, null);
		return bindingContext;
	}
	private ArrayList<IFile> checkedFiles;
	@Override
	protected void okPressed() {
		// Rebuilt on each OK so only the current checks count; folders, projects and other
		// non-file elements are dropped.
		checkedFiles = new ArrayList<IFile> ();
		if(fileTree!=null){
			Object[] checkedElements = fileTree.getCheckedElements();
			for(Object element: checkedElements){
				if(element instanceof IFile){
					checkedFiles.add((IFile) element);
				}
			}
		}

		super.okPressed();
	}
}
