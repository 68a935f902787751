package com.zalridor.api.provider;

import com.google.common.base.Joiner;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The framework's services that the install itself describes: the report tools it offers.
 */
public class QaService {

	private static final Logger LOG = Logger.getLogger(QaService.class);

	/** The report tools read from the install, until {@link #clearCachedObjects()}. */
	private String reportTools;

	QaService() {
	}

	/**
	 * @return the report tools of the install, "code:name;code:name", from
	 *         <code>&lt;sdk&gt;/config/report-tools.properties</code> (code=name lines); empty when there is
	 *         none
	 */
	public synchronized String getReportTools() {
		if (reportTools == null) {
			List<String> tools = new ArrayList<String>();
			File file = new File(PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY),
					"config" + File.separator + "report-tools.properties");
			try {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#") && line.indexOf('=') > 0) {
						tools.add(line.substring(0, line.indexOf('=')).trim() + ":"
								+ line.substring(line.indexOf('=') + 1).trim());
					}
				}
			} catch (IOException e) {
				LOG.warn("No report tools in " + file, e);
			}
			reportTools = Joiner.on(';').join(tools);
		}
		return reportTools;
	}

	/**
	 * Forgets what was read from the install, so it is read again.
	 */
	public synchronized void clearCachedObjects() {
		reportTools = null;
	}
}
