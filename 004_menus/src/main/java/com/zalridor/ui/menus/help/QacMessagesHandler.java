/*
 * Opens the messages location of the registered "qac" component under the SDK folder, through the
 * inherited openUrl; without a registered component the command does nothing.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;

import org.eclipse.core.commands.ExecutionEvent;

public class QacMessagesHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qac";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacComponent != null) {
			StringBuilder qacMessagesPath = new StringBuilder();
			String sdkPath = PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION");
			// With SDK path /opt/sdk and version 2.0 this yields
			// /opt/sdk/components/qac-2.0/doc-en_US/messages, a path with no file name.
			qacMessagesPath.append(sdkPath)
							.append("/components/")
								.append(COMPONENT_NAME)
							.append("-")
								.append(qacComponent.getVersion())
									.append("/doc-en_US/messages");
			this.openUrl(qacMessagesPath.toString());
		}

		return null;
	}

}
