package com.zalridor.bridge.caller;

import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.CommandService;

import org.apache.log4j.Logger;

/**
 * The bridge to the framework's program: its licence status, the requests still running, its debug
 * level and its shut down.
 */
public final class PRQABridge {

	private static final Logger LOG = Logger.getLogger(PRQABridge.class);

	private static final PRQABridge INSTANCE = new PRQABridge();

	private final Status status = new Status();

	private long debugLevel;

	private PRQABridge() {
	}

	public static PRQABridge getInstance() {
		return INSTANCE;
	}

	/**
	 * @param debugLevel
	 *            the debug level of the framework's calls (the log level preference)
	 */
	public void setDebugLevel(long debugLevel) {
		this.debugLevel = debugLevel;
		LOG.debug("Framework debug level: " + debugLevel);
	}

	/**
	 * @return the licence status the framework's program gives; "OK" means licensed
	 */
	public String getLicenseStatus() {
		return CommandRunner
				.execute(CommandService.getInstance().getCommandFactory().createLicenseCommand().buildStatusCommand())
				.get(CommandResultKey.OUTPUT.getValue()).trim();
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Drops what was cached from the framework, when the workbench shuts down.
	 */
	public void shutdownApp() {
		QaApiProvider.getInstance().getService().clearCachedObjects();
		QaApiProvider.getInstance().getResultManager().clearCachedObjects();
		LOG.debug("Framework bridge shut down");
	}

	/**
	 * The bridge's requests.
	 */
	public static final class Status {

		/**
		 * @return the number of framework commands still running
		 */
		public int getPendingCount() {
			return CommandRunner.getRunningCount();
		}
	}
}
