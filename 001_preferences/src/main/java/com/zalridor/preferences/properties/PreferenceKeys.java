/*
 * Holds string constants shared by the plug-in code: preference-store keys, Eclipse project nature
 * IDs, command IDs and a marker ID. PreferenceBean and PreferencesPlugin read and write settings
 * under these store keys. Changing a key's value moves that setting to a new store entry, so
 * values saved under the old text stop being read. PreferenceBean's accessors must be kept in step
 * with these keys.
 */
package com.zalridor.preferences.properties;

/**
 * This class is a container for all keys for additional preference options
 * of this Eclipse plug-in.
 * 
 */
public class PreferenceKeys {

	/**
	 * These are the well-known nature IDs of CDT C projects and JDT Java projects.
	 */
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature";
	public static final String JAVA_NATURE_ID = "org.eclipse.jdt.core.javanature";
	
	public static final String OS_TYPE_KEY = "OS_TYPE";

	/**
	 * buildCommandOptions reads these three. The assemble-support option is added only when
	 * generate-preprocessed is also true: assemble true with generate false adds nothing for it.
	 */
	public static final String STOP_ON_FAILURE_KEY = "MENU_ANALYZE_STOP_ANALYSIS_KEY";
	public static final String GENERATE_PREPROCESSED_SOURCE_KEY = "MENU_ANALYZE_GENERATE_PREPROCESSED_SOURCE";
	public static final String ASSEMBLE_SUPPORT_KEY = "MENU_ANALYZE_ASSEMBLE_SUPPORT";
	
	public static final String SDK_LOCATION_KEY = "PRQA_SDK_LOCATION";
	
	public static final String LICENSE_SERVER_KEY = "MENU_ADMIN_LICENSE_SERVER";
	public static final String LICENSE_PORT_KEY = "MENU_ADMIN_LICENSE_PORT";

	public static final String UPLOAD_DIRECTORY_KEY = "UPLOAD_DIRECTORY";
	
	public static final String LOG_LEVEL_KEY = "MENU_LOG_LEVEL";
	
	/**
	 * The entry limit is stored as text through its setter, and the no-limit switch is a separate
	 * boolean key.
	 */
	public static final String DIAGNOSTICS_ENTRIES_LIMIT_KEY = "DIAGNOSTICS_ENTRIES_LIMIT";
	public static final String DIAGNOSTICS_NO_LIMIT_KEY = "PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT";
	
	/**
	 * On start, PreferencesPlugin compares this stored text with each QaLanguages locale's
	 * language code. For example "ja" selects LANG_JA, and anything unmatched leaves LANG_EN.
	 */
	public static final String LOCALE_LANGUAGE_KEY = "LOCALE_LANGUAGE";
	
	public static final String CURRENT_SELECTION_NAME_KEY = "CURRENT_SELECTION_NAME";
	
	public static final String LOCAL_APP_DATA_FOLDER_KEY = "LOCAL_APP_DATA_FOLDER";
	
	public static final String LOCAL_CONFIG_DATA_FOLDER_KEY = "LOCAL_CONFIG_DATA_FOLDER";

	// Command handler IDs
	public static final String PROJECT_FILE_BASED_COMMAND_ID = "zalridor.ui.menus.analyze.fileBased.commands.project";
	/**
	 * Project-scoped command IDs end in ".project", and the selection-scoped ones below end in
	 * ".currentSelection".
	 */
	public static final String BUILD_PROCESS_FILE_BASED_COMMAND_ID = "zalridor.ui.menus.analyze.fileBased.commands.BuildProcess";
	public static final String CLEAN_ANALYSIS_PROJECT_COMMAND_ID = "zalridor.ui.menus.analyze.cleanAnalysis.commands.project";
	public static final String REPORT_PROJECT_COMMAND_ID = "zalridor.ui.menus.report.commands.project";
	public static final String UPLOAD_QA_PROJECT_COMMAND_ID = "zalridor.ui.menus.upload.qa.commands.project";
	public static final String UPLOAD_STRUCTURE_PROJECT_COMMAND_ID = "zalridor.ui.menus.upload.structure.commands.project";
	
	public static final String FILE_BASED_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.analyze.fileBased.commands.currentSelection";
	public static final String PROJECT_BASED_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.analyze.projectBased.commands.currentSelection";
	public static final String FULL_ANALYSIS_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.analyze.fullAnalysis.commands.currentSelection";
	public static final String CLEAN_ANALYSIS_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.analyze.cleanAnalysis.commands.currentSelection";
	public static final String REPORT_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.report.commands.currentSelection";
	public static final String UPLOAD_QA_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.upload.qa.commands.currentSelection";
	public static final String UPLOAD_STRUCTURE_CURRENT_SELECTION_COMMAND_ID = "zalridor.ui.menus.upload.structure.commands.currentSelection";
	
	public static final String REMOVE_PROJECT_COMMAND_ID = "zalridor.ui.menus.admin.commands.removeProject";
	public static final String GENERATE_BASELINE_COMMAND_ID = "zalridor.ui.menus.admin.commands.generateBaseline";

	/**
	 * This ID names the marker type, unlike the keys above, which name store entries.
	 */
	public static final String PRQA_MARKER_ID = "com.zalridor.ui.PRQA_marker";

	/**
	 * These two and the workaround key use a "zalridor." prefix, unlike the store keys
	 * above.
	 */
	public static final String ANALYZE_STAMP_KEY = "zalridor.analyzeStamp";
	public static final String HAS_ERRORS_KEY = "zalridor.hasErrors";
	
	public static final String COMMAND_WORKAROUND_KEY = "zalridor.command.workaround";
	
	
}
