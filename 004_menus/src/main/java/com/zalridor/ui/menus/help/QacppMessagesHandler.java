/*
 * Opens the messages location of the registered "qacpp" component under the SDK folder, through
 * the inherited openUrl; without a registered component the command does nothing.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;

import org.eclipse.core.commands.ExecutionEvent;

public class QacppMessagesHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qacpp";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacppComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacppComponent != null) {

			StringBuilder qacppMessagesPath = new StringBuilder();
			String sdkPath = PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION");
			// With SDK path /opt/sdk and version 2.0 this yields
			// /opt/sdk/components/qacpp-2.0/doc-en_US/messages, a path with no file name.
			qacppMessagesPath.append(sdkPath)
							.append("/components/")
								.append(COMPONENT_NAME)
							.append("-")
								.append(qacppComponent.getVersion())
									.append("/doc-en_US/messages");
			this.openUrl(qacppMessagesPath.toString());
		}

		return null;
	}

}
