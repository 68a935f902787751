package com.zalridor.api.context;

import com.zalridor.api.provider.QaApi;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.bridge.caller.PRQABridge;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.core.utils.AnalysisResults;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The plug-ins' entry to the framework: its bridge, its api, the files of the loaded results and the
 * licence server setting.
 */
public final class ApiContext {

	private static final Logger LOG = Logger.getLogger(ApiContext.class);

	private static final ApiContext INSTANCE = new ApiContext();

	private ApiContext() {
	}

	public static ApiContext getInstance() {
		return INSTANCE;
	}

	public PRQABridge getBridge() {
		return PRQABridge.getInstance();
	}

	public QaApi getApi() {
		return QaApiProvider.getInstance().getApi();
	}

	/**
	 * @return the loaded results, whose <code>findFile(path)</code> gives a file's results
	 */
	public AnalysisResults getFiles() {
		return AnalysisResults.getInstance();
	}

	/**
	 * Sets the framework's licence server.
	 *
	 * @param server
	 *            the licence server's host
	 * @param port
	 *            its port
	 */
	public void setLicenseServer(String server, String port) {
		Map<String, String> result = CommandRunner.execute(
				CommandService.getInstance().getCommandFactory().createLicenseCommand().buildSetServerCommand(server, port));
		LOG.debug("Set licence server " + port + "@" + server + ": " + result);
	}
}
