package com.zalridor.ui.console.messages;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.util.Locale;
import java.util.ResourceBundle;

public class Messages
{
	/**
	 * Bundle name.
	 */
	private static final String BUNDLE_NAME = "com.zalridor.ui.console.messages.console_messages"; //$NON-NLS-1$

	/** Main bundle object. */
	private static ResourceBundle bundle = null;

	/**
	 * Framework name key.
	 */
	public static String QA_FRAMEWORK = "QA_FRAMEWORK"; //$NON-NLS-1$

	/**
	 * Console title key.
	 */
	public static String consoleKey = "PRQAConsole_QA_CONSOLE"; //$NON-NLS-1$

	/** Current language. */
	private static final QaLanguages LANGUAGE = PreferencesPlugin.LANGUAGE;

	/**
	 * Messages constructor.
	 */
	private Messages()
	{
		// Do nothing
	}

	/**
	 * Set resource bundle.
	 */
	public static void setBundle()
	{
		try
		{
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, LANGUAGE.getLocale());
		}
		catch (Exception e)
		{
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
		}
	}

	/**
	 * Get string depending on key.
	 *
	 * @param key
	 *            key
	 * @return localized string
	 */
	public static String getString(final String key)
	{
		try
		{
			return new String(bundle.getString(key).getBytes(LANGUAGE.getCharset()), LANGUAGE.getCharset());
		}
		catch (Exception e)
		{
			return key;
		}
	}
}
