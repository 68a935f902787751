/*
 * Opens the help page that the registered "qacpp" component reports, through the inherited
 * openUrl; when no such component is registered the command does nothing.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;

import org.eclipse.core.commands.ExecutionEvent;

public class QacppHelpHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qacpp";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacppComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacppComponent != null) {
			this.openUrl(qacppComponent.getHelpPath());
		}

		return null;
	}

}
