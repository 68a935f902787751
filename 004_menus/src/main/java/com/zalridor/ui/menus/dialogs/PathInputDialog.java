/*
 * Shows a single text field with a browse button for choosing an upload location, kept in a string
 * bean through data binding. createDialogArea builds the row and then calls initDataBindings,
 * which needs the text widget to exist. okPressed reads the path through the overridable getPath.
 * When that path exists on disk and differs from the initial one, okPressed stores it as the
 * UPLOAD_DIRECTORY preference. The dialog returns no file list.
 */
package com.zalridor.ui.menus.dialogs;

import com.google.common.base.Strings;
import com.zalridor.core.utils.BrowseListeners;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.io.File;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.riena.beans.common.StringBean;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Dialog to choose the upload location path
 *
 */
public class PathInputDialog extends FileSelectionDialog {
    protected final String TITLE = MenuMessages.getString(MenuMessages.uploadToStructureDialogTitle);
    /**
     * Protected so a subclass that builds its own dialog area can assign it and have its
     * initDataBindings observe it.
     */
    protected Text text;
    private DataBindingContext m_bindingContext;
    protected boolean allChecked = false;
    /**
     * The path the dialog opened with; on OK it is compared with the entered path to decide
     * whether the preference must be written.
     */
    protected String initialPath;
    /**
     * Holds the path entered in the text field.
     */
    private final StringBean pathBean = new StringBean();

    /**
     * Reads the bound bean rather than the widget, which is why okPressed can call it after
     * super.okPressed.
     */
    public String getPath(){
    	return pathBean.getValue();
    }

	public PathInputDialog(Shell parentShell, String path) {
		super(parentShell);
		setHelpAvailable(false);
		pathBean.setValue(path);
		initialPath = path;
	}

	/**
	 * Same as the two-argument form, and also stores allChecked.
	 */
	public PathInputDialog(Shell parentShell, String path, boolean allChecked) {
		super(parentShell);
		setHelpAvailable(false);
		pathBean.setValue(path);
		initialPath = path;
		this.allChecked = allChecked;
	}

	@Override
	protected void configureShell(Shell shell) {
		// This minimum size only needs to fit the single path row.
		shell.setMinimumSize(new Point(500, 100));
		super.configureShell(shell);
		shell.setImage(ResourceManager.getPluginImage("com.zalridor.ui.menus", "icons/inbox-document.png"));
		shell.setText(TITLE);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(TITLE);
		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);

		Label label = new Label(composite, SWT.NONE);
		GridData labelLGrid = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		label.setLayoutData(labelLGrid);
		label.setText(MenuMessages.getString(MenuMessages.uploadToStructureDialogLocation));

		text = new Text(composite, SWT.BORDER);
		GridData textGrid = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		text.setLayoutData(textGrid);

		Button browseButton = new Button(composite, SWT.NONE);
		browseButton.addSelectionListener(BrowseListeners.createBrowseListener(TITLE, text, getShell()));
		browseButton.setText(MenuMessages.getString(MenuMessages.uploadToStructureDialogBrowseButton));

		m_bindingContext = initDataBindings();

		return composite;
	}

	@Override
	protected void okPressed() {
		// Runs the base OK handling first; the path is then taken from the bean, so these later
		// steps do not depend on the text widget.
		super.okPressed();
		// Dispatched virtually: in PathAndResourceDialog this reads that subclass's bean.
		String path = getPath();
    	// Example: a null initial path and an existing typed folder stores that folder; an empty
    	// path, or one missing on disk, writes nothing.
    	if (!Strings.isNullOrEmpty(path) && new File(path).exists()) {
    		pathBean.setValue(path);
    		//Only alter the preferences if they differ from the pre-existing preferences
    		if (Strings.isNullOrEmpty(initialPath) || !initialPath.equals(path)) {
    			PreferencesPlugin.setPropertyValue("UPLOAD_DIRECTORY", path);
    		}
    	}
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// The default strategies copy the bean's value into the field first, then push each Modify
		// event back into the bean.
		IObservableValue observeTextTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(text);
		IObservableValue pathBeanObserveValue = BeanProperties.value("value").observe(pathBean);
		bindingContext.bindValue(observeTextTextObserveWidget, pathBeanObserveValue, null, null);
		return bindingContext;
	}

	@Override
	public List<IResource> getFileList() {
		// This dialog collects no files, so callers get null.
		return null;
	}
}
