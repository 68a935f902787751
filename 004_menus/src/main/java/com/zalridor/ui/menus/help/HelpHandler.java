/*
 * Opens help documents: execute appends the plugin manual's relative path to the SDK location
 * preference and passes the result to openUrl, which subclasses reuse with their own paths.
 */
package com.zalridor.ui.menus.help;

import com.zalridor.api.provider.QaApi;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.system.SystemInfo;
import com.zalridor.ui.views.PRQAContextHelpView;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Base class for help handling.
 */
public class HelpHandler extends AbstractHandler {

	protected static final Logger log = Logger.getLogger(HelpHandler.class);
	protected static final String PATH_SEPARATOR = SystemInfo.PATH_SEPARATOR;

	protected final QaApi qaApi = QaApiProvider.getInstance().getApi();

	protected static final String SPACE_REPLACE_FOR_BROWSER = "%20";


	@Override
	public Object execute(ExecutionEvent event) {

		String sdkPath = PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION");
		String relativePath = "/ide_plugins/qa_eclipse/doc-en_US/manual/html/qa-eclipse-manual.html";
		this.openUrl(sdkPath + relativePath);

		return null;
	}

	/**
	 * Shows the path in the help view on Windows, otherwise in the system browser.
	 */
	protected void openUrl(String path) {
		// A null path is ignored, so callers need no null check of their own.
		if (path != null) {
			// Case-insensitive substring test: "Windows 10" lowercased contains "win".
			if (SystemInfo.OS_NAME.toLowerCase().contains("win")) {
				try {
					PRQAContextHelpView view = (PRQAContextHelpView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.zalridor.ui.views.PRQAContextHelpView");
					view.setHelpUrl(path);
				} catch (PartInitException e) {
					// A view that fails to open is only logged; the user sees nothing.
					log.info("Url path is not valid", e);
				}
			} else {
				String url = "file:" + PATH_SEPARATOR + PATH_SEPARATOR + path;
				// Trim runs first, so outer spaces are dropped rather than encoded.
				url = url.trim().replace(" ", SPACE_REPLACE_FOR_BROWSER);
				Program.launch(url);
			}
		}
	}


}
