/*
 * Supplies tree rows from QATreeItem objects: the input's children are the top rows and each
 * item's children sit below it. Any other element, including a null input, yields an empty array,
 * so setInput(null) shows an empty tree.
 */
package com.zalridor.ui.projectview;

import com.zalridor.api.QATreeItem;

import java.util.Collections;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 
 * Provides elements for QACommonTreeView
 * 
 * 
 */
public class QACommonTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof QATreeItem) {

			QATreeItem item = (QATreeItem) inputElement;
			return item.getChildren().toArray();
		} else {
			return Collections.emptyList().toArray();
		}
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof QATreeItem) {

			QATreeItem item = (QATreeItem) parentElement;
			return item.getChildren().toArray();
		} else {
			return Collections.emptyList().toArray();
		}
	}

	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Builds the full children array only to test its length.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

}
