package com.zalridor.api.provider;

import com.google.common.base.Splitter;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.CommandService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The framework's project api: framework projects, the licence server setting and the cross-module
 * projects, answered by the framework's files and its command line.
 */
public class QaApi {

	QaApi() {
	}

	/**
	 * @param parentPath
	 *            the folder holding the project folder
	 * @param name
	 *            the project folder's name
	 * @return true when <code>&lt;parent&gt;/&lt;name&gt;/.qaf/project.properties</code> exists
	 */
	public boolean isQAFProject(String parentPath, String name) {
		return new File(new File(parentPath, name), ".qaf" + File.separator + "project.properties").isFile();
	}

	/**
	 * @return the licence server setting, "port@host", or empty
	 */
	public String getLicenseServer() {
		Map<String, String> result = CommandRunner
				.execute(CommandService.getInstance().getCommandFactory().createLicenseCommand().buildGetServerCommand());
		if (!"0".equals(result.get(CommandResultKey.EXIT_CODE.getValue()))) {
			return "";
		}
		return result.get(CommandResultKey.OUTPUT.getValue()).trim();
	}

	/**
	 * @return the cross-module projects of the workspace
	 */
	public List<String> getCmaProjects() {
		Map<String, String> result = CommandRunner
				.execute(CommandService.getInstance().analysis().cma().buildListCommand());
		if (!"0".equals(result.get(CommandResultKey.EXIT_CODE.getValue()))) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Splitter.on('\n').trimResults().omitEmptyStrings()
				.splitToList(result.get(CommandResultKey.OUTPUT.getValue())));
	}

	/**
	 * Brings the cross-module results of the workspace's project into its results, then loads them.
	 *
	 * @return the command's result
	 */
	public Map<String, String> aggregateResults(String workspacePath, String name) {
		Map<String, String> result = CommandRunner.execute(
				CommandService.getInstance().analysis().cma().buildAggregateCommand(workspacePath, name));
		QaApiProvider.getInstance().getResultManager().loadResults(new File(workspacePath, name).getPath(), name);
		return result;
	}
}
