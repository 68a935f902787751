package com.zalridor.core.utils;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Switches the language of the plug-ins' texts. The message classes read the language once, when
 * they load, so a new language shows after the workbench restarts.
 */
public class LanguageUtils {

	private static final Logger LOG = Logger.getLogger(LanguageUtils.class);

	private LanguageUtils() {
	}

	/**
	 * @return the languages the plug-ins have texts for
	 */
	public static List<QaLanguages> getSupportedLanguages() {
		return Arrays.asList(QaLanguages.values());
	}

	/**
	 * Makes the language with the given ISO 639 code the current one. An unknown code changes
	 * nothing.
	 *
	 * @param isoCode language code, e.g. "ja"
	 */
	public static void setLanguage(String isoCode) {
		for (QaLanguages language : QaLanguages.values()) {
			if (language.getLocale().getLanguage().equals(isoCode)) {
				PreferencesPlugin.LANGUAGE = language;
				return;
			}
		}
		LOG.warn("Unsupported language: " + isoCode); //$NON-NLS-1$
	}

	/**
	 * Saves the preferences and restarts the workbench, so every text is loaded again in the
	 * current language.
	 */
	public static void applyLanguage() {
		IPreferenceStore store = PreferencesPlugin.getInstance().getPreferenceStore();
		if (store instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				LOG.error("Cannot save the language preference", e); //$NON-NLS-1$
			}
		}
		PlatformUI.getWorkbench().restart();
	}
}
