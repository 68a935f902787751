package com.zalridor.core.config;

import com.google.common.base.Strings;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Locale;

/**
 * The configuration files of the framework install that a framework project is made from: rule
 * configurations (<code>&lt;sdk&gt;/config/rcf/*.rcf</code>), analysis configurations
 * (<code>&lt;sdk&gt;/config/acf/*.acf</code>) and compiler templates
 * (<code>&lt;sdk&gt;/config/cct/*.cct</code>).
 */
public final class RuleFileRegistry {

	private static final RuleFileRegistry instance = new RuleFileRegistry();

	private RuleFileRegistry() {

	}

	public static RuleFileRegistry getInstance() {
		return instance;
	}

	/**
	 * @return the rule configuration files, sorted by name; null if the install has none
	 */
	public File[] getRulerFiles() {
		return list("rcf");
	}

	/**
	 * @return the analysis configuration files, sorted by name; null if the install has none
	 */
	public File[] getAnalysisFiles() {
		return list("acf");
	}

	/**
	 * @return the compiler template files, sorted by name; empty if the install has none
	 */
	public File[] getCttFiles() {
		File[] files = list("cct");
		return files == null ? new File[0] : files;
	}

	/**
	 * @return true if the compiler template is one for C, false if it is one for C++
	 */
	public boolean isCCtt(File cctFile) {
		String name = cctFile.getName().toUpperCase(Locale.ENGLISH);
		return !name.contains("C++") && !name.contains("CPP");
	}

	private File[] list(final String type) {
		String sdk = PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY);
		if (Strings.isNullOrEmpty(sdk)) {
			return null;
		}
		File[] files = new File(sdk, "config" + File.separator + type).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith("." + type);
			}
		});
		if (files == null || files.length == 0) {
			return null;
		}
		Arrays.sort(files);
		return files;
	}
}
