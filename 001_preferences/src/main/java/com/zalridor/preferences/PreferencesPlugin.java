package com.zalridor.preferences;

import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.preferences.properties.QaLanguages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PreferencesPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zalridor.preferences";

	// The shared instance
	private static PreferencesPlugin instance;

	// Plugin preferences
	private static IPreferenceStore preferenceStore;

	public static QaLanguages LANGUAGE;

	/**
	 * The constructor
	 */
	public PreferencesPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Both statics are set only after super.start(), so every static helper below throws
		// NullPointerException if used before the bundle starts.
		instance = this;
    	preferenceStore = getPreferenceStore();
    	LANGUAGE = QaLanguages.LANG_EN;
    	for (QaLanguages language : QaLanguages.values()) {
    		if (language.getLocale().getLanguage().equals(preferenceStore.getString(PreferenceKeys.LOCALE_LANGUAGE_KEY))) {
    			LANGUAGE = language;
    		}
    	}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Only the instance is cleared; preferenceStore keeps its reference, so the static value
		// helpers still work after stop().
		instance = null;
		super.stop(context);
	}

	/**
	 * Build command options for all feature options when command is called
	 * @return String
	 */
	public static String buildCommandOptions(){
		
		// Each flag is padded on both sides, so the result is empty when all are off. Two flags
		// give a double space, e.g. " --stop-on-fail  --generate-preprocessed-source ".
		String options = "";
		
		boolean stopOnFail = getBooleanValue(PreferenceKeys.STOP_ON_FAILURE_KEY);
		boolean generatePreprocessed = getBooleanValue(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY);
		boolean assembleSupport = getBooleanValue(PreferenceKeys.ASSEMBLE_SUPPORT_KEY);
		
		if (stopOnFail) {
			options += " --stop-on-fail ";
		}
		if (generatePreprocessed) {
			options += " --generate-preprocessed-source ";
		}
		// Assemble support is emitted only together with preprocessed source; enabled alone, it is
		// dropped.
		if (assembleSupport && generatePreprocessed) {
			options += " --assemble-support-analytics ";
		}
		
		return options;
	}


	/**
	 * Get preferences instance
	 * 
	 * @return instance
	 */
	public static PreferencesPlugin getInstance() {
		return instance;
	}

	/**
	 * Set value to store
	 * 
	 * @param name
	 * @param value
	 */
	public static void setPropertyValue(String name, String value) {
		// The old value must be read before putValue overwrites it. putValue itself notifies no
		// listeners, hence the explicit event.
		String oldvalue = preferenceStore.getString(name);

		preferenceStore.putValue(name, value);
		
		preferenceStore.firePropertyChangeEvent(name, oldvalue, value);
	}

	/**
	 * Gets the string value for the specified key from the preference store.
	 * 
	 * @param key			the key
	 * @return String 		string value
	 */
	public static String getStringValue(String key){
		return preferenceStore.getString(key);
	}
	
	/**
	 * Gets the boolean value for the specified key from the preference store.
	 * 
	 * @param key			the key
	 * @return boolean 		boolean value
	 */
	public static boolean getBooleanValue(String key){
		return preferenceStore.getBoolean(key);
	}
	
	/**
	 * Gets the int value for the specified key from the preference store.
	 * 
	 * @param key			the key
	 * @return int 		int value
	 */
	public static int getIntValue(String key){
		return preferenceStore.getInt(key);
	}
}
