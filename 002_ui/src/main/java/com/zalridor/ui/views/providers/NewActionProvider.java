/*
 * Supplies a navigator action provider whose behaviour comes entirely from CommonActionProvider.
 */
package com.zalridor.ui.views.providers;

import org.eclipse.ui.navigator.CommonActionProvider;

public class NewActionProvider extends CommonActionProvider {
   /**
	* Constructor for NewActionProvider.
	*/
	public NewActionProvider() {
		super();
	}
}
