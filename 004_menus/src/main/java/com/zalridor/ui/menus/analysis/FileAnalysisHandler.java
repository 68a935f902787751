/*
 * Supplies file-based analysis to the shared analysis flow. runAnalysis builds a command from the
 * language preference, the selected paths and the configuration, runs it, logs the returned map
 * and passes it to isSuccessfulResult, so output containing a license failure reports false.
 */
package com.zalridor.ui.menus.analysis;

import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.menus.selection.SelectionSource;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class FileAnalysisHandler extends AnalysisJobHandler {

	private final Logger LOG = Logger.getLogger(FileAnalysisHandler.class);

	public FileAnalysisHandler(SelectionSource selectionSource) {
		super(selectionSource);
	}

	@Override
	protected boolean runAnalysis(List<String> resourcePaths, String config) {
		// An empty path list is passed to the command unchanged; how it is handled is left to the
		// command.
		Map<String, String> result = CommandRunner.execute(CommandService
				.getInstance()
				.getCommandFactory()
				.createFileAnalysisCommand()
				.setLanguage(PreferencesPlugin.LANGUAGE).setAnalysisFiles(resourcePaths).setAnalysisConfiguration(config)
				.build());

		LOG.debug("File based analysis result: " + result);

        return isSuccessfulResult(result);
	}
}
