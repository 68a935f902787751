/*
 * Extends the path dialog with a checkbox tree so the user picks an upload location and the files
 * to send in one step. The constructor fills this class's own path bean. createDialogArea builds
 * the path row, binds it to that bean through the overridden initDataBindings, then adds the tree.
 * okPressed reads the checked files and the path before passing on to the parent's okPressed.
 * getPath and getFileList only carry the user's choice after OK; until then the file list is null.
 */
package com.zalridor.ui.menus.dialogs;

import com.google.common.base.Strings;
import com.zalridor.core.utils.BrowseListeners;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.dialogs.CustomCheckboxTreeView;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.riena.beans.common.StringBean;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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
 * Dialog to choose an upload location and the files from a checkbox tree
 *
 */
public class PathAndResourceDialog extends PathInputDialog {
	/**
	 * Shared by the window caption and the title area heading, so both show the same text.
	 */
	protected final String dialogTitle = MenuMessages.getString(MenuMessages.uploadToStructureSpecifiedFilesDialogTitle);
	private CustomCheckboxTreeView treeView;
	/**
	 * Private and set only here, so it hides the parent's protected field of the same name and
	 * reaches the tree as false.
	 */
	private boolean allChecked = false;
    private DataBindingContext m_bindingContext;
    /**
     * Holds the path entered in the text field.
     */
    private final StringBean pathBean = new StringBean();
    /**
     * Null until OK is pressed; after that it holds only the checked IFile elements.
     */
    private List<IResource> selectedFiles;

    /**
     * Overrides the parent's getPath, so the parent's okPressed, which calls getPath, reads this
     * class's bean instead of its own.
     */
    @Override
    public String getPath(){
    	return pathBean.getValue();
    }

    @Override
	public List<IResource> getFileList(){
    	return selectedFiles;
	}

	public PathAndResourceDialog(Shell parentShell, String path) {
		super(parentShell, path);
		setHelpAvailable(false);
		// Fills this class's bean; the parent's constructor already filled its own private bean,
		// which this dialog's text field is not bound to.
		pathBean.setValue(path);
		initialPath = path;
	}

	@Override
	protected void configureShell(Shell shell) {
		// Taller than the plain path dialog's 500 by 100 minimum, leaving room for the tree.
		shell.setMinimumSize(new Point(500, 500));
		super.configureShell(shell);
		shell.setImage(ResourceManager.getPluginImage("com.zalridor.ui.menus", "icons/inbox-document.png"));
		shell.setText(dialogTitle);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(dialogTitle);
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
		browseButton.addSelectionListener(BrowseListeners.createBrowseListener(
        		MenuMessages.getString(MenuMessages.uploadToStructureSpecifiedFilesChooseFileDialogTitle),
        		text, getShell()));
		browseButton.setText(MenuMessages.getString(MenuMessages.uploadToStructureDialogBrowseButton));

		// Must run after text is created, because the binding observes that widget.
		m_bindingContext = initDataBindings();

		// Added to parent rather than to composite, so the tree sits below the three-column path
		// row and can grab the remaining space in both directions.
		Composite treeComposite = new Composite(parent, SWT.NONE);
		GridLayout treeGridLayout = new GridLayout(1, false);
		treeComposite.setLayout(treeGridLayout);
		GridData treeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeComposite.setLayoutData(treeGridData);

		ScrolledComposite scrollComposite = new ScrolledComposite(treeComposite, SWT.BORDER | SWT.V_SCROLL);
		GridData scrollCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrollComposite.setLayoutData(scrollCompositeGridData);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		treeView = new CustomCheckboxTreeView(scrollComposite);
		scrollComposite.setContent(treeView.getControl());
		// Passes false, the only value this class gives allChecked.
		treeView.setAllChecked(allChecked);
		return composite;
	}

	@Override
	protected void okPressed() {
		// Built fresh on every OK, so picks from an earlier run of the dialog are not carried
		// over.
		selectedFiles = new ArrayList<IResource>();
		if (treeView != null) {
			for (Object object : treeView.getCheckedElements()) {
				// Checked folders and projects are skipped; only files are kept.
				if (object instanceof IFile) {
					selectedFiles.add((IFile) object);
				}
			}
		}

		String path = getPath();
    	// The path is handled only when it is non-empty and exists on disk. For example, initial
    	// path C:\a and an existing typed C:\b stores C:\b under UPLOAD_DIRECTORY, while a folder
    	// that does not exist leaves the preferences untouched.
    	if (!Strings.isNullOrEmpty(path) && new File(path).exists()) {
    		pathBean.setValue(path);
    		//Only alter the preferences if they differ from the pre-existing preferences
    		if (Strings.isNullOrEmpty(initialPath) || !initialPath.equals(path)) {
    			PreferencesPlugin.setPropertyValue("UPLOAD_DIRECTORY", path);
    		}
    	}

		// Runs after the tree and path are read, so the checked items are collected before the
		// parent's OK handling starts.
		super.okPressed();
	}

	/**
	 * Overrides the parent's binding so the text field feeds this class's pathBean. The default
	 * strategies first copy the bean's initial path into the field, then push every Modify event
	 * back into the bean.
	 */
	@Override
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(text);
		IObservableValue pathBeanObserveValue = BeanProperties.value("value").observe(pathBean);
		bindingContext.bindValue(observeTextTextObserveWidget, pathBeanObserveValue, null, null);
		return bindingContext;
	}
}
