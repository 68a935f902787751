/*
 * Lets the user tick workspace resources in a scrolled checkbox tree and returns them after OK.
 * createDialogArea builds the tree. okPressed copies every checked IResource into a fresh list
 * before calling the base handler. getFileList returns that list, which is null until OK.
 */
package com.zalridor.ui.menus.dialogs;

import com.zalridor.ui.dialogs.CustomCheckboxTreeView;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Dialog to choose workspace resources from a checkbox tree
 *
 */
public class ResourceSelectionDialog extends FileSelectionDialog {
	private String title = MenuMessages.getString(MenuMessages.treeFilesSelectDialogTitle);
	private CustomCheckboxTreeView treeView;
	/**
	 * Unlike PathAndResourceDialog, this keeps checked folders and projects as well as files.
	 */
	private List<IResource> selectedResources;

	@Override
	public List<IResource> getFileList() {
		return selectedResources;
	}

	public ResourceSelectionDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(ResourceManager.getPluginImage("com.zalridor.ui.menus", "icons/inbox-document.png"));
		shell.setText(title);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		setTitle(title);
		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// create main composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		ScrolledComposite scrollComposite = new ScrolledComposite(composite, SWT.BORDER | SWT.V_SCROLL);
		GridData scrollCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrollComposite.setLayoutData(scrollCompositeGridData);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);
		// With both expand flags set, the scrolled composite stretches the tree to fill its
		// visible area.
		treeView = new CustomCheckboxTreeView(scrollComposite);
		scrollComposite.setContent(treeView.getControl());

		return composite;
	}

	@Override
	protected void okPressed() {
		// Reset on every OK, so reopening the dialog drops earlier picks.
		selectedResources = new ArrayList<IResource>();
		if (treeView != null) {
			for (Object object : treeView.getCheckedElements()) {
				if (object instanceof IResource) {
					selectedResources.add((IResource) object);
				}
			}
		}
		// Called after collecting, so the tree is read before the base OK handling.
		super.okPressed();
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 400 by 450; isResizable lets the user change it.
		return new Point(400, 450);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Null until createDialogArea has run.
	 */
	public CustomCheckboxTreeView getTreeView() {
		return treeView;
	}
}
