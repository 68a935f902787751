package com.zalridor.bridge.sdk;

import com.google.common.base.Strings;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The version and build of the framework install at the SDK location, read from
 * <code>&lt;sdk&gt;/config/version.properties</code>. Both are empty when there is no install there.
 */
public final class SdkVersionInfo {

	private static final Logger LOG = Logger.getLogger(SdkVersionInfo.class);

	/** The install's version, e.g. "1.0.5". */
	public static String version = "";

	/** The install's build number, e.g. "3340". */
	public static String build = "";

	static {
		reload();
	}

	private SdkVersionInfo() {
	}

	/**
	 * Reads the version and build again from the install at the SDK location.
	 */
	public static synchronized void reload() {
		Properties properties = new Properties();
		String sdk = PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY);
		if (!Strings.isNullOrEmpty(sdk)) {
			File file = new File(sdk, "config" + File.separator + "version.properties");
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				LOG.warn("No framework version in " + file);
			}
		}
		version = properties.getProperty("version", "").trim();
		build = properties.getProperty("build", "").trim();
	}
}
