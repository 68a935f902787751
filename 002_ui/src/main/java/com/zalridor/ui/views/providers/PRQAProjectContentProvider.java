/*
 * Feeds workbench model elements to a tree viewer; both overrides pass their argument unchanged to
 * WorkbenchContentProvider, so results match the superclass.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.model.WorkbenchContentProvider;

/**
 * Provides WorkBench models to the tree.
 * 
 */
public class PRQAProjectContentProvider extends WorkbenchContentProvider {
	public Object[] getChildren(Object anElement) {
		return super.getChildren(anElement);
	}


	public boolean hasChildren(Object anElement) {
		return super.hasChildren(anElement);
	}
}
