/*
 * Declares a navigator action provider that only calls the inherited constructor and otherwise
 * takes its behaviour from CommonActionProvider.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.navigator.CommonActionProvider;

public class WorkManagementActionProvider extends CommonActionProvider {
	/**
	 * Constructor for WorkManagementActionProvider.
	 */
	public WorkManagementActionProvider() {
		super();
	}
}
