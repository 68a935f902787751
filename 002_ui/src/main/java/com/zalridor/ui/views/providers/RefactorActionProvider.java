/*
 * Declares a navigator action provider with no state or overrides of its own; its behaviour comes
 * from CommonActionProvider.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.navigator.CommonActionProvider;

public class RefactorActionProvider extends CommonActionProvider {
	/**
	 * Constructor for RefactorActionProvider.
	 */
	public RefactorActionProvider() {
		super();
	}
}
