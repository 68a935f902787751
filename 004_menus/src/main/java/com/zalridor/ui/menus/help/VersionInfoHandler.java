/*
 * Shows an About dialog of versions: execute runs the framework version command, keeps the text
 * after the first colon of its output, then adds the plugin bundle version, a components heading
 * row and each registered component's name and version. A LinkedHashMap keeps the rows in the
 * order they were added. When the command output is null or empty, the dialog opens with no rows.
 * execute returns the command's raw result map.
 */
package com.zalridor.ui.menus.help;

import com.google.common.base.Strings;
import com.zalridor.api.QAComponent;
import com.zalridor.api.QAComponents;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.ui.dialogs.ResponseDialogBox;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.plugin.MenusPlugin;
import com.zalridor.ui.messages.UIMessages;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

public class VersionInfoHandler extends AbstractHandler {

	private final Logger LOG = Logger.getLogger(VersionInfoHandler.class);


	@Override
	public Object execute(ExecutionEvent event) {

		Map<String, String> versionInfo = new LinkedHashMap<String, String>();

		Map<String, String> result = CommandRunner.execute(CommandService.getInstance()
								.framework()
								.version()
								.build());

		LOG.debug("File based analysis result: " + result);

		String output = result.get(CommandResultKey.OUTPUT.getValue());

		if (!Strings.isNullOrEmpty(output)) {

			// Everything after the first colon is kept and trimmed: output "Version: 2.0 " gives
			// "2.0"; with no colon indexOf returns -1, so the whole output is kept.
			String version = output.substring(output.indexOf(":") + 1, output.length()).trim();

			versionInfo.put(String.format(MenuMessages.getString(MenuMessages.helpAboutQaFrameworkVersion)
									, MenuMessages.getString(MenuMessages.QA_FRAMEWORK))
								, version);

			versionInfo.put(String.format(MenuMessages.getString(MenuMessages.helpAboutQaPluginVersion)
									, UIMessages.getString(UIMessages.QA_PLUGIN))
								, MenusPlugin.getPlugin().getBundle().getVersion().toString());

			// empty row
			versionInfo.put(MenuMessages.getString(MenuMessages.helpAboutComponents), " ");

			QAComponents qaComponents = ComponentRegistry.getInstance().getComponents();

			if (qaComponents != null) {
				// Rows are keyed by component name, so a second component with the same name
				// overwrites the earlier version while keeping its row position.
				for (QAComponent qaComponent : qaComponents.getComponentList()) {
					versionInfo.put(qaComponent.getName(), qaComponent.getVersion());
				}
			}
		}

		showVersionDialog(versionInfo);

		return result;
	}

	private void showVersionDialog(Map<String, String> versionInfo) {
		ResponseDialogBox responseDialog = new ResponseDialogBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
				, String.format(MenuMessages.getString(MenuMessages.helpAboutAboutTitle)
						, MenuMessages.getString(MenuMessages.QA_FRAMEWORK))
				, MenuMessages.getString(MenuMessages.helpAboutAboutMessage)
				, versionInfo);

		responseDialog.open();
	}

}
