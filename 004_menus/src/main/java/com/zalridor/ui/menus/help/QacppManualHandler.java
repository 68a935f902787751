/*
 * Opens the manual of the registered "qacpp" component, found inside the SDK folder by component
 * name and version, through the inherited openUrl; nothing happens if the component is not
 * registered.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.QAComponent;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;

import org.eclipse.core.commands.ExecutionEvent;

public class QacppManualHandler extends HelpHandler {

	private static final String COMPONENT_NAME = "qacpp";

	@Override
	public Object execute(ExecutionEvent event) {

		QAComponent qacppComponent = ComponentRegistry.getInstance().getComponent(COMPONENT_NAME);

		if (qacppComponent != null) {

			StringBuilder qacppManualPath = new StringBuilder();
			String sdkPath = PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION");
			// With SDK path /opt/sdk and version 2.0 this yields
			// /opt/sdk/components/qacpp-2.0/doc-en_US/component_manual/html/qacpp-manualse9.html.
			qacppManualPath.append(sdkPath)
							.append("/components/")
								.append(COMPONENT_NAME)
							.append("-")
								.append(qacppComponent.getVersion())
									.append("/doc-en_US/component_manual/html/")
										.append(COMPONENT_NAME)
											.append("-manualse9.html");
			this.openUrl(qacppManualPath.toString());
		}

		return null;
	}

}
