package com.zalridor.ui.dialogs;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A tree of the workspace's projects, folders and files with a check box on each. Checking a
 * folder or project checks everything below it. The tree is fully expanded, so that
 * {@link #getCheckedElements()} and {@link #setAllChecked(boolean)} cover every resource.
 */
public class CustomCheckboxTreeView extends CheckboxTreeViewer {

	public CustomCheckboxTreeView(Composite parent) {
		super(parent, SWT.BORDER);
		setContentProvider(new WorkbenchContentProvider());
		setLabelProvider(new WorkbenchLabelProvider());
		setInput(ResourcesPlugin.getWorkspace().getRoot());
		expandAll();
		addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				setSubtreeChecked(event.getElement(), event.getChecked());
			}
		});
	}
}
