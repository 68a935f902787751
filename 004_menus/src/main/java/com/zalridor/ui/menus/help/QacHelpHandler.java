/*
 * Opens the help page that the registered "qac" component reports, through the inherited openUrl;
 * when no such component is registered the command does nothing.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;

import org.eclipse.core.commands.ExecutionEvent;

public class QacHelpHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qac";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacComponent != null) {
			this.openUrl(qacComponent.getHelpPath());
		}

		return null;
	}
}
