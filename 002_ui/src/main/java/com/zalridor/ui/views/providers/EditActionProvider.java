/*
 * Declares a navigator action provider that adds nothing to the behaviour it inherits from
 * CommonActionProvider.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.navigator.CommonActionProvider;

public class EditActionProvider extends CommonActionProvider {
	/**
	 * Constructor for EditActionProvider.
	 */
	public EditActionProvider() {
		super();
	}
}
