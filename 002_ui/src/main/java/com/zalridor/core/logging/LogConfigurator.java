package com.zalridor.core.logging;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

/**
 * Applies the logging preferences to log4j: the root logger gets the MENU_LOG_LEVEL level and
 * writes to the plug-in's log file through the root appender "FILE", whose path the console
 * plug-in shows.
 */
public class LogConfigurator {

	/** Name of the root file appender. */
	public static final String FILE_APPENDER = "FILE"; //$NON-NLS-1$

	/** Name of the log file in the plug-in's state location of the workspace. */
	private static final String LOG_FILE_NAME = "framework.log"; //$NON-NLS-1$

	private static final String PATTERN = "%d{ISO8601} %-5p [%c{1}] %m%n"; //$NON-NLS-1$

	private LogConfigurator() {
	}

	/**
	 * Sets the root logger's level from MENU_LOG_LEVEL and adds the "FILE" appender if the root
	 * logger has none yet; an existing one is kept.
	 *
	 * @param append whether a new appender continues the existing log file instead of starting it
	 *               anew
	 */
	public static void apply(boolean append) {
		Logger root = Logger.getRootLogger();
		root.setLevel(LogLevel.fromValue(PreferencesPlugin.getStringValue(PreferenceKeys.LOG_LEVEL_KEY)).getLevel());

		if (root.getAppender(FILE_APPENDER) == null) {
			try {
				String path = Platform.getStateLocation(FrameworkUtil.getBundle(LogConfigurator.class))
						.append(LOG_FILE_NAME).toOSString();
				FileAppender fileAppender = new FileAppender(new PatternLayout(PATTERN), path, append);
				fileAppender.setName(FILE_APPENDER);
				root.addAppender(fileAppender);
			} catch (IOException e) {
				root.error("Cannot open the log file", e); //$NON-NLS-1$
			}
		}
	}
}
