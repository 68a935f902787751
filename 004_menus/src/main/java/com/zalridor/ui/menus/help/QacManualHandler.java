/*
 * Opens the manual of the registered "qac" component, found inside the SDK folder by component
 * name and version, through the inherited openUrl; nothing happens if the component is not
 * registered.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;

import org.eclipse.core.commands.ExecutionEvent;

public class QacManualHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qac";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacComponent != null) {
			StringBuilder qacManualPath = new StringBuilder();
			String sdkPath = PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION");
			// With SDK path /opt/sdk and version 2.0 this yields
			// /opt/sdk/components/qac-2.0/doc-en_US/component_manual/html/qac-manualse9.html.
			qacManualPath.append(sdkPath)
							.append("/components/")
								.append(COMPONENT_NAME)
							.append("-")
								.append(qacComponent.getVersion())
									.append("/doc-en_US/component_manual/html/")
										.append(COMPONENT_NAME)
											.append("-manualse9.html");

			this.openUrl(qacManualPath.toString());
		}

		return null;
	}
}
