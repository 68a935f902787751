package com.zalridor.core;

import com.zalridor.bridge.sdk.SdkVersionInfo;

import org.apache.log4j.Logger;

/**
 * Keeps what the plug-ins know about the framework install in step with the SDK location
 * preference.
 */
public class SdkManager {

	private static final Logger LOG = Logger.getLogger(SdkManager.class);

	private static final SdkManager INSTANCE = new SdkManager();

	private SdkManager() {
	}

	public static SdkManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads the install's version information again, after PRQA_SDK_LOCATION changed.
	 */
	public void reload() {
		SdkVersionInfo.reload();
		LOG.debug("Framework install reloaded: version " + SdkVersionInfo.version + ", build " + SdkVersionInfo.build); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
