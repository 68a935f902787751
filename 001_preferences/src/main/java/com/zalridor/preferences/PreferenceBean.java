/*
 * Collects preference edits in a local map and writes them to the plug-in's preference store only
 * when setProperties is called. The getters do not read that map: apart from the workspace one,
 * they read straight from the store. A value set here therefore shows up in its getter only after
 * setProperties has run. Boolean setters store the flag's toString text, and string setters store
 * the text as given. Reads and writes both go through PreferencesPlugin, so that bundle must
 * already be started.
 */
package com.zalridor.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

import com.zalridor.preferences.properties.PreferenceKeys;

/**
 * !!!!!!!!
 * This class has all preferences defined for Eclipse plugin !!!
 * Remember to revise it when changing preference keys.
 * !!!!!!!
 */
public class PreferenceBean {

	// Values collected here and written to the preference store by setProperties()
	private Map<String,String> preferences;

	
	public PreferenceBean(){
		// Each bean gets its own map, so pending edits in one bean are never seen by another bean
		// or by the store until written.
		preferences = new HashMap<String,String>();
	}


	
	public Boolean getStopFirstFailure(){
		return getBooleanProperty(PreferenceKeys.STOP_ON_FAILURE_KEY);
	}
	
	
	/**
	 * flag must be non-null, because toString on it produces the stored "true" or "false" text.
	 */
	public void setStopFirstFailure(Boolean flag){
		preferences.put(PreferenceKeys.STOP_ON_FAILURE_KEY, flag.toString());
	}
	
	
	public Boolean getGenerateAssembly(){
		return getBooleanProperty(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY);
	}
	
	
	public void setGenerateAssembly(Boolean flag){
		preferences.put(PreferenceKeys.GENERATE_PREPROCESSED_SOURCE_KEY, flag.toString());
	}
	
	
	public Boolean getAssembleSupportAnalitics(){
		return  getBooleanProperty(PreferenceKeys.ASSEMBLE_SUPPORT_KEY);
	}
	
	
	public void setAssembleSupportAnalitics(Boolean flag){
		preferences.put(PreferenceKeys.ASSEMBLE_SUPPORT_KEY, flag.toString());
	}
	

	public void setSDKLocation(String data){
		preferences.put(PreferenceKeys.SDK_LOCATION_KEY, data);
	}
	
	
	public String getSDKLocation(){
		return getStringProperty(PreferenceKeys.SDK_LOCATION_KEY);
	}
	
	
	public void setDiagnosticViewNoOfEntriesLimit(String data){
		preferences.put(PreferenceKeys.DIAGNOSTICS_ENTRIES_LIMIT_KEY, data);
	}

	
	public String getDiagnosticViewNoOfEntriesLimit(){
		return getStringProperty(PreferenceKeys.DIAGNOSTICS_ENTRIES_LIMIT_KEY);
	}
	

	
	public Boolean getDiagnosticsNoLimit(){
		return getBooleanProperty(PreferenceKeys.DIAGNOSTICS_NO_LIMIT_KEY);
	}
	
	
	public void setDiagnosticsNoLimit(Boolean flag){
		preferences.put(PreferenceKeys.DIAGNOSTICS_NO_LIMIT_KEY, flag.toString());
	}
	
	
	public String getDefaultWorkspaceLocation(){
			
		// Not backed by the store and has no setter: it asks the Eclipse platform for its
		// workspace location and converts it to the OS path form.
		return Platform.getLocation().toOSString();
	}
	
	
	public void setLicenseHost(String data){
		preferences.put(PreferenceKeys.LICENSE_SERVER_KEY, data);	
	}
	
	
	public String getLicenseHost(){
		return getStringProperty(PreferenceKeys.LICENSE_SERVER_KEY);
	}
	
	
	public void setPrqaLocalAppDataFolder(String data){
		preferences.put(PreferenceKeys.LOCAL_APP_DATA_FOLDER_KEY, data);	
	}
	
	
	public String getPrqaLocalAppDataFolder(String data){
		return getStringProperty(PreferenceKeys.LOCAL_APP_DATA_FOLDER_KEY);
	}
	
	
	public void setPrqaLocalConfigDataFolder(String data){
		preferences.put(PreferenceKeys.LOCAL_CONFIG_DATA_FOLDER_KEY, data);	
	}
	
	
	public String getPrqaLocalConfigDataFolder(String data){
		return getStringProperty(PreferenceKeys.LOCAL_CONFIG_DATA_FOLDER_KEY);
	}
	
	
	public void setLicensePort(String data){
		preferences.put(PreferenceKeys.LICENSE_PORT_KEY, data);
	}
	
	
	public String getLicensePort(){
		return getStringProperty(PreferenceKeys.LICENSE_PORT_KEY);
	}
	
	
	public void setLogLevel(String data){
		preferences.put(PreferenceKeys.LOG_LEVEL_KEY, data);
	}
	
	
	public String getLogLevel(){
		return getStringProperty(PreferenceKeys.LOG_LEVEL_KEY);
	}
	
	
	/**
	 * Goes through the plug-in's shared instance, which stays null until the bundle has started;
	 * getBoolean returns the store default when nothing has been saved under the key.
	 */
	public static Boolean getBooleanProperty(String key){
		return PreferencesPlugin.getInstance().getPreferenceStore().getBoolean(key);
	}
	
	
	public void setLocaleLanguage(String data){
		preferences.put(PreferenceKeys.LOCALE_LANGUAGE_KEY, data);
	}
	
	
	public String getLocaleLanguage(){
		return getStringProperty(PreferenceKeys.LOCALE_LANGUAGE_KEY);
	}

	
	/**
	 * Each entry goes through setPropertyValue, which fires a change event carrying the old store
	 * value. HashMap order is unspecified, so listeners may see the keys in any order. The map is
	 * not cleared, so a second call sends every entry again.
	 */
	public void setProperties(){
		for(Map.Entry<String, String> entry : preferences.entrySet()){
			PreferencesPlugin.setPropertyValue(entry.getKey(), entry.getValue());
		}
	}
	
	
	/**
	 * getString returns the store's default for a key with no saved value, never the text from
	 * this bean's map.
	 */
	private static String getStringProperty(String key){
		return PreferencesPlugin.getInstance().getPreferenceStore().getString(key);
	}
}
