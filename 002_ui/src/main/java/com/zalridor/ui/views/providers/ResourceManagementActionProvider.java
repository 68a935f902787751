/*
 * Defines a CommonActionProvider subclass whose only member, a no-argument constructor, just calls
 * the superclass constructor.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.navigator.CommonActionProvider;

public class ResourceManagementActionProvider extends CommonActionProvider {
	/**
	 * Constructor for ResourceManagementActionProvider.
	 */
	public ResourceManagementActionProvider() {
		super();
	}
}
