/*
 * Maps UI text keys to localized strings. The constants below are plain strings, each equal to its
 * own field name, and callers pass them to getString. getString reads the text from a
 * ResourceBundle that setBundle loads for the locale of the language captured from
 * PreferencesPlugin when the class initializes. setBundle has to run before getString for any
 * lookup to succeed, because the bundle field starts out null and getString turns every failure
 * into returning the key itself. Both methods share only the static bundle field, so a later
 * setBundle call replaces the bundle for all callers at once.
 */
package com.zalridor.ui.messages;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static holder of UI message keys and of the lookup that turns a key into text in the language
 * taken from PreferencesPlugin.
 */
public class UIMessages {

	/**
	 * Base name handed to ResourceBundle.getBundle, which resolves it on the classpath to a class
	 * or to properties files named ui_messages with a locale suffix (for example
	 * ui_messages_de.properties) in the com/zalridor/ui/messages folder, then the unsuffixed base
	 * file. Renaming or moving those files without changing this string makes every lookup fall
	 * back to the key.
	 */
	private static final String BUNDLE_NAME = "com.zalridor.ui.messages.ui_messages"; //$NON-NLS-1$
	/**
	 * Shared by setBundle, which writes it, and getString, which reads it. It stays null until
	 * setBundle succeeds once. While it is null, getString still answers without throwing, by
	 * returning the key it was given, so forgetting setBundle shows raw keys in the UI rather than
	 * failing.
	 */
	private static ResourceBundle resourceBundle = null;
	
	/**
	 * Each key's value is exactly its field name, and that value must match the entry name in the
	 * properties files character for character, including its spelling and case. The fields are
	 * public and not final, so any code can reassign one, and every later lookup through that
	 * field then uses the new string as its key.
	 */
	public static String QA_FRAMEWORK ="QA_FRAMEWORK";
	public static String QA_PLUGIN ="QA_PLUGIN";	
	public static String UIActivator_WARNING_TITLE ="UIActivator_WARNING_TITLE";
	public static String UIActivator_WARNING_MESSAGE ="UIActivator_WARNING_MESSAGE";
	public static String SetLicenseServerDialog_TITLE ="SetLicenseServerDialog_TITLE";
	public static String SetLicenseServerDialog_HOST= "SetLicenseServerDialog_HOST";
	public static String SetLicenseServerDialog_PORT="SetLicenseServerDialog_PORT";
	public static String PRQAParticipant_CANNOT_PERFORM_ACTION ="PRQAParticipant_CANNOT_PERFORM_ACTION";
	public static String PRQAAssistant_WARNING_TITLE= "PRQAAssistant_WARNING_TITLE";
	public static String PRQAAssistant_WARNING_MESSAGE="PRQAAssistant_WARNING_MESSAGE";
	public static String FileTreeView_FILE_DETALIS_VIEW= "FileTreeView_FILE_DETALIS_VIEW";
	public static String MessageLevelsView_MESSAGE_DETALIS_VIEW="MessageLevelsView_MESSAGE_DETALIS_VIEW";
	public static String QACommonTreeViewConfig_ACTIVE_COLUMN = "QACommonTreeViewConfig_ACTIVE_COLUMN";
	public static String QACommonTreeViewConfig_TOTAL_COLUMN = "QACommonTreeViewConfig_TOTAL_COLUMN";
	public static String RuleGroupsView_RULE_GROUPS_DETALIS_VIEW = "RuleGroupsView_RULE_GROUPS_DETALIS_VIEW";
	public static String RuleTreeViewConfig_ACTIVE_COLUMN = "RuleTreeViewConfig_ACTIVE_COLUMN";
	public static String RuleTreeViewConfig_TOTAL_COLUMN = "RuleTreeViewConfig_TOTAL_COLUMN";
	public static String QACommonTreeView_YES = "QACommonTreeView_YES";
	public static String QACommonTreeView_NO = "QACommonTreeView_NO";
	public static String QACommonTreeView_ERROR = "QACommonTreeView_ERROR";
	public static String QACommonTreeView_WARNING = "QACommonTreeView_WARNING";
	public static String QACommonTreeView_INFORMATION = "QACommonTreeView_INFORMATION";
	public static String QACommonTreeView_USERMESSAGE = "QACommonTreeView_USERMESSAGE";
	public static String FilesContainer_PATH = "FilesContainer_PATH";
	public static String FilesContainer_PARSE_ERRORS = "FilesContainer_PARSE_ERRORS";
	public static String FilesContainer_ACTIVE_DIAG = "FilesContainer_ACTIVE_DIAG";
	public static String FilesContainer_SUPPRESED_DIAG = "FilesContainer_SUPPRESED_DIAG";
	public static String FilesContainer_INCLUDED_PATHS = "FilesContainer_INCLUDED_PATHS";
	public static String FilesContainer_DEFINITIONS = "FilesContainer_DEFINITIONS";
	public static String FilesContainer_SOURCE_LANG = "FilesContainer_SOURCE_LANG";
	public static String IncludedFiles = "IncludedFiles";
	public static String Sources = "Sources";
	public static String MessagesContainer_LEVEL_NAME = "MessagesContainer_LEVEL_NAME";
	public static String MessagesContainer_ACTIVE_DIAG = "MessagesContainer_ACTIVE_DIAG";
	public static String MessagesContainer_SUPPRESSED_DIAG = "MessagesContainer_SUPPRESSED_DIAG";
	public static String MessagesContainer_COMPONENT_NAME = "MessagesContainer_COMPONENT_NAME";
	public static String MessagesContainer_COMPONENT_VERSION = "MessagesContainer_COMPONENT_VERSION";
	public static String MessagesContainer_MESSAGE_ID = "MessagesContainer_MESSAGE_ID";
	public static String MessagesContainer_MESSAGE_TEXT = "MessagesContainer_MESSAGE_TEXT";
	public static String MessagesContainer_RULES = "MessagesContainer_RULES";
	public static String MessageSeverity_Warning = "MessageSeverity_Warning";
	public static String MessageSeverity_Error = "MessageSeverity_Error";
	public static String MessageSeverity_User = "MessageSeverity_User";
	public static String MessageSeverity_Informations = "MessageSeverity_Informations";
	public static String RuleGroupsContainer_RULE_GROUP_NAME = "RuleGroupsContainer_RULE_GROUP_NAME";
	public static String RuleGroupsContainer_RULE_ID = "RuleGroupsContainer_RULE_ID";
	public static String RuleGroupsContainer_RULE_TEXT = "RuleGroupsContainer_RULE_TEXT";
	public static String RuleGroupsContainer_RULE_HELP_FILE = "RuleGroupsContainer_RULE_HELP_FILE";
	public static String RuleGroupsContainer_RULE_ACTIVE = "RuleGroupsContainer_RULE_ACTIVE";
	public static String RuleGroupsContainer_MESSAGE_ID = "RuleGroupsContainer_MESSAGE_ID";
	public static String RuleGroupsContainer_MESSAGE_LEVEL = "RuleGroupsContainer_MESSAGE_LEVEL";
	public static String RuleGroupsContainer_MESSAGE_TEXT = "RuleGroupsContainer_MESSAGE_TEXT";
	public static String RuleGroupsContainer_MESSAGE_HELP_FILE = "RuleGroupsContainer_MESSAGE_HELP_FILE";
	public static String RuleGroupsContainer_MAPPED = "RuleGroupsContainer_MAPPED";
	public static String RuleGroupsContainer_DIAGNOSTICS = "RuleGroupsContainer_DIAGNOSTICS";
	public static String RuleItemLevel_Warning = "RuleItemLevel_Warning";
	public static String RuleItemLevel_Error = "RuleItemLevel_Error";
	public static String RuleItemLevel_Info = "RuleItemLevel_Info";
	public static String RuleItemLevel_User = "RuleItemLevel_User";
	public static String ProjectDetails_Project_Description = "ProjectDetails_Project_Description";
	public static String ProjectDetails_SOURCE_FILES_TXT = "ProjectDetails_SOURCE_FILES_TXT";
	public static String ProjectDetails_NON_EXISTING_FILES_TXT = "ProjectDetails_NON_EXISTING_FILES_TXT";
	public static String ProjectDetails_UP_TO_DATE_FILES_TXT = "ProjectDetails_UP_TO_DATE_FILES_TXT";
	public static String ProjectDetails_MODIFIED_FILES_TXT = "ProjectDetails_MODIFIED_FILES_TXT";
	public static String ProjectDetails_NOT_ANALYZED_FILES_TXT = "ProjectDetails_NOT_ANALYZED_FILES_TXT";
	public static String ProjectDetails_WITH_PARSE_ERRORS_FILES_TXT = "ProjectDetails_WITH_PARSE_ERRORS_FILES_TXT";
	public static String UIUtils_Refresh_Project_Explorer_Dialog_Title = "UIUtils_Refresh_Project_Explorer_Dialog_Title";
	public static String UIUtils_Refresh_Project_Explorer_Dialog_Message="UIUtils_Refresh_Project_Explorer_Dialog_Message";
	public static String UIUtils_SDK_NO_INSTALLATION_DIALOG_TITLE="UIUtils_SDK_NO_INSTALLATION_DIALOG_TITLE";
	public static String UIUtils_SDK_NO_INSTALLATION_DIALOG_MESSAGE="UIUtils_SDK_NO_INSTALLATION_DIALOG_MESSAGE";
	public static String UIUtils_SDK_WRONG_INSTALLATION_DIALOG_TITLE="UIUtils_SDK_WRONG_INSTALLATION_DIALOG_TITLE";
	public static String UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_MESSAGE="UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_MESSAGE";
	public static String UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_TITLE = "UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_TITLE";
	public static String UIUtils_SDK_WRONG_INSTALLATION_DIALOG_MESSAGE="UIUtils_SDK_WRONG_INSTALLATION_DIALOG_MESSAGE";
	public static String UIUtils_LICENSE_DIALOG_TITLE="UIUtils_LICENSE_DIALOG_TITLE";
	public static String UIUtils_LICENSE_SET_LICENSE_DIALOG_MESSAGE="UIUtils_LICENSE_SET_LICENSE_DIALOG_MESSAGE";
	public static String UIUtils_LICENSE_SET_LICENSE_LATER_DIALOG_MESSAGE="UIUtils_LICENSE_SET_LICENSE_LATER_DIALOG_MESSAGE";
	/**
	 * Keys for the diagnostics view and its marker columns. The text found for them is returned as
	 * is; getString does no argument substitution, so any placeholders in these entries have to be
	 * filled in by the caller.
	 */
	public static String PRQADiagnosticsView_DRAWING_MARKERS = "PRQADiagnosticsView_DRAWING_MARKERS";
	public static String PRQADiagnosticsView_DRAWING_COUNT ="PRQADiagnosticsView_DRAWING_COUNT";
	public static String PRQADiagnosticsView_DRAWING_COUNT_NO_LIMIT ="PRQADiagnosticsView_DRAWING_COUNT_NO_LIMIT";
	public static String PRQADiagnosticsView_STATUS_SUMMARY_MSG="PRQADiagnosticsView_STATUS_SUMMARY_MSG";
	public static String PRQALabelDecorator_ACTIVE="PRQALabelDecorator_ACTIVE";
	public static String PRQAMessagesRulesDetailsView_VIEW_TITLE_KEY="PRQAMessagesRulesDetailsView_VIEW_TITLE_KEY";
	public static String PRQAMessagesRulesDetailsView_VIEW_TITLE_VALUE="PRQAMessagesRulesDetailsView_VIEW_TITLE_VALUE";
	public static String PRQAMarkerColumnNumberField_COLUMN="PRQAMarkerColumnNumberField_COLUMN";
	public static String PRQAMarkerFileField_FILE="PRQAMarkerFileField_FILE";
	public static String PRQAMarkerIDandSeverityField_ID="PRQAMarkerIDandSeverityField_ID";
	public static String PRQAMarkerLineNumberField_LINE="PRQAMarkerLineNumberField_LINE";
	public static String PRQAMarkerMessageField_MESSAGE="PRQAMarkerMessageField_MESSAGE";
	public static String PRQAMarkerMessageGroupField_MESSAGE_GROUP="PRQAMarkerMessageGroupField_MESSAGE_GROUP";
	public static String PRQAMarkerRuleField_RULE="PRQAMarkerRuleField_RULE";
	public static String DiagnosticsViewFilterHelper_TREE_VIEWER_NULL="DiagnosticsViewFilterHelper_TREE_VIEWER_NULL";
	public static String DiagnosticsViewFilterHelper_TOOLBAR_ERROR="DiagnosticsViewFilterHelper_TOOLBAR_ERROR";
	public static String DiagnosticsViewFilterHelper_TOOLBAR_WARNING="DiagnosticsViewFilterHelper_TOOLBAR_WARNING";
	public static String DiagnosticsViewFilterHelper_TOOLBAR_USER="DiagnosticsViewFilterHelper_TOOLBAR_USER";
	public static String DiagnosticsViewFilterHelper_TOOLBAR_INFORMATION="DiagnosticsViewFilterHelper_TOOLBAR_INFORMATION";
	public static String DiagnosticsViewFilterHelper_VIEW_SUBMESSEGES="DiagnosticsViewFilterHelper_VIEW_SUBMESSEGES";
	public static String DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_BASELINE="DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_BASELINE";
	public static String DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_COMMENT = "DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_COMMENT";
	public static String DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_MACRO="DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_MACRO";
	public static String DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_PRAGMA="DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_PRAGMA";
	public static String DiagnosticsViewProvider_MONITOR_TASK_BUILD_MESSAGES="DiagnosticsViewProvider_MONITOR_TASK_BUILD_MESSAGES";
	public static String DiagnosticsViewProvider_MONITOR_SUBTASK_FILTERNING="DiagnosticsViewProvider_MONITOR_SUBTASK_FILTERNING";
	public static String DiagnosticsViewProvider_MONITOR_SUBTASK_SORTING="DiagnosticsViewProvider_MONITOR_SUBTASK_SORTING";
	/**
	 * Keys for handler dialogs and progress monitor task names, looked up the same way as the keys
	 * above; an entry missing from the bundle shows up as the key string itself.
	 */
	public static String OverrideDeleteHandler_DIALOG_TITLE="OverrideDeleteHandler_DIALOG_TITLE";
	public static String OverrideDeleteHandler_DIALOG_MESSAGE="OverrideDeleteHandler_DIALOG_MESSAGE";
	public static String PRQAPreferencePage_SDK_INSTALLATION_LOCATION = "PRQAPreferencePage_SDK_INSTALLATION_LOCATION";
	public static String PRQAPreferencePage_SDK_INSTALLATION_PATH= "PRQAPreferencePage_SDK_INSTALLATION_PATH";
	public static String PRQAPreferencePage_LICENSE_SERVER= "PRQAPreferencePage_LICENSE_SERVER";
	public static String PRQAPreferencePage_LOG_SETTINGS="PRQAPreferencePage_LOG_SETTINGS";
	public static String PRQAPreferencePage_LOGGING_LEVEL="PRQAPreferencePage_LOGGING_LEVEL";
	public static String PRQAPreferencePage_BUTTON_STOP_ANALYSIS="PRQAPreferencePage_BUTTON_STOP_ANALYSIS";
	public static String PRQAPreferencePage_BUTTON_GENERATE_PREPROCESSED="PRQAPreferencePage_BUTTON_GENERATE_PREPROCESSED";
	public static String PRQAPreferencePage_BUTTON_ASSEMBLE_SUPPORT="PRQAPreferencePage_BUTTON_ASSEMBLE_SUPPORT";
	public static String PRQAPreferencePage_BUTTON_RESTORE_DEFAULT_LIMIT="PRQAPreferencePage_BUTTON_RESTORE_DEFAULT_LIMIT";
	public static String PRQAPreferencePage_ANALYSIS_SETTINGS = "PRQAPreferencePage_ANALYSIS_SETTINGS";
	public static String MakeProjectActiveHandler_LOADING_PROJECT="MakeProjectActiveHandler_LOADING_PROJECT";
	public static String MakeProjectActiveHandler_AGGREGATING_RESULTS="MakeProjectActiveHandler_AGGREGATING_RESULTS";
	public static String MakeProjectActiveHandler_GETTING_DIAGNOSTICS="MakeProjectActiveHandler_GETTING_DIAGNOSTICS";
	public static String MakeProjectActiveHandler_GETTING_DIAGNOSTICS_RESULTS="MakeProjectActiveHandler_GETTING_DIAGNOSTICS_RESULTS";
	public static String MakeProjectActiveHandler_OPERATION_TYPE="MakeProjectActiveHandler_OPERATION_TYPE";
	public static String MakeProjectActiveHandler_WARNING_DIALOG_TITLE="MakeProjectActiveHandler_WARNING_DIALOG_TITLE";
	public static String MakeProjectActiveHandler_WARNING_DIALOG_MESSAGE="MakeProjectActiveHandler_WARNING_DIALOG_MESSAGE";
	public static String MakeProjectActiveHandler_INIT_API_DIALOG_TITLE="MakeProjectActiveHandler_INIT_API_DIALOG_TITLE";
	public static String MakeProjectActiveHandler_INIT_API_DIALOG_MESSAGE="MakeProjectActiveHandler_INIT_API_DIALOG_MESSAGE";
	public static String ChangeProjectStateHandler_RUNNING_CLEANING_PROCESS="ChangeProjectStateHandler_RUNNING_CLEANING_PROCESS";
	public static String ChangeProjectStateHandler_UPDATE_FILE_TREE="ChangeProjectStateHandler_UPDATE_FILE_TREE";
	public static String ChangeProjectStateHandler_CLEAN_ANALYSIS="ChangeProjectStateHandler_CLEAN_ANALYSIS";
	public static String ChangeProjectStateHandler_ACTIVE_PROJECT="ChangeProjectStateHandler_ACTIVE_PROJECT";
	public static String ChangeProjectStateHandler_DEACTIVATE_PROJECT="ChangeProjectStateHandler_DEACTIVATE_PROJECT";
	public static String ResyncProjectHandler_DIALOG_MONITOR_TITLE="ResyncProjectHandler_DIALOG_MONITOR_TITLE";
	public static String VerifyLicenseServerJob_DIALOG_MONITOR_TITLE="VerifyLicenseServerJob_DIALOG_MONITOR_TITLE";
	public static String VerifyLicenseServerJob_LICENSE_SERVER_TITLE="VerifyLicenseServerJob_LICENSE_SERVER_TITLE";
	public static String VerifyLicenseServerJob_LICENSE_SERVER_AVAILABLE_MESSAGE="VerifyLicenseServerJob_LICENSE_SERVER_AVAILABLE_MESSAGE";
	public static String VerifyLicenseServerJob_LICENSE_SERVER_RESTRICTED_MESSAGE="VerifyLicenseServerJob_LICENSE_SERVER_RESTRICTED_MESSAGE";
	public static String DiagnosticsLimitDialog_DIALOG_TITLE="DiagnosticsLimitDialog_DIALOG_TITLE";
	public static String DiagnosticsLimitDialog_GROUP_NAME="DiagnosticsLimitDialog_GROUP_NAME";
	public static String DiagnosticsLimitDialog_CHECK_BUTTON_LABEL="DiagnosticsLimitDialog_CHECK_BUTTON_LABEL";
	public static String DiagnosticsLimitDialog_TEXT_LABEL="DiagnosticsLimitDialog_TEXT_LABEL";
	public static String DiagnosticsLimitDialog_TOOLTIP_NUMBER_LIMIT="DiagnosticsLimitDialog_TOOLTIP_NUMBER_LIMIT";
	public static String DiagnosticsLimitDialog_TOOLTIP_INTEGER_SIZE="DiagnosticsLimitDialog_TOOLTIP_INTEGER_SIZE";
	public static String LicenseVerifyer_NO_LICENSE_TITLE="LicenseVerifyer_NO_LICENSE_TITLE";
	public static String LicenseVerifyer_NO_LICENSE_MESSAGE="LicenseVerifyer_NO_LICENSE_MESSAGE";
	public static String UIUtils_GETTING_FILE_TREE="UIUtils_GETTING_FILE_TREE";
	public static String DiagnosticsViewFilterHelper_MENU_ACTION_DIAGNOSTICS_LIMIT="DiagnosticsViewFilterHelper_MENU_ACTION_DIAGNOSTICS_LIMIT";
	
	
	/**
	 * The reference is read once, when this class initializes. Assigning a new value to
	 * PreferencesPlugin.LANGUAGE afterwards does not change it here. If it is null at that moment,
	 * setBundle drops to English and getString returns every key unchanged.
	 */
	private static final QaLanguages LANGUAGE = PreferencesPlugin.LANGUAGE;
	
	/**
	 * Loads or reloads the bundle for LANGUAGE's locale and stores it in the shared field.
	 * ResourceBundle.getBundle walks a fallback chain before giving up. For a German locale it
	 * tries the de candidates, then candidates for the JVM default locale, then the unsuffixed
	 * base file. It throws only when none of these exist, which is what the catch handles. If
	 * LANGUAGE is null, the call on it throws NullPointerException and the catch loads English. If
	 * the English lookup also throws, that exception leaves this method uncaught and the field
	 * keeps its previous value, null on a first call. Repeated calls are cheap because
	 * ResourceBundle caches loaded bundles.
	 */
	public static void setBundle(){
		try {
			// The locale comes from the LANGUAGE captured at class initialization, so calling
			// setBundle again after the preference changes reloads the same locale.
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, LANGUAGE.getLocale());
		} catch (Exception e) {
			// Not found language - take default ENGLISH language
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME,Locale.ENGLISH);
		}		
	}

	/**
	 * Private so the class cannot be instantiated; all state and behavior are static.
	 */
	private UIMessages() {
	}
	
	
	/**
	 * Returns the bundle text for the key, or the key unchanged when the lookup fails for any
	 * reason. The text is encoded to bytes in LANGUAGE's charset and decoded back with that same
	 * charset. For text the charset can represent, the result equals the stored value. Characters
	 * the charset cannot encode may not come back unchanged. Because of the fallback, the result
	 * is null only when the key is null.
	 */
	public static String getString(String key){
		try {			
			// Failures that reach the catch include a null bundle (setBundle not yet run), a null
			// key or null LANGUAGE (NullPointerException), a key absent from the bundle and its
			// parents (MissingResourceException), an entry that is not a String
			// (ClassCastException), and a charset the platform does not support. For example,
			// getString("QA_PLUGIN") before setBundle returns "QA_PLUGIN".
			return new String(resourceBundle.getString(key).getBytes(LANGUAGE.getCharset()), LANGUAGE.getCharset());
		} catch (Exception e) {
			 // Returning the key instead of rethrowing keeps UI code from having to handle lookup
			 // errors. The cost is that a missing entry appears on screen as its key text, such as
			 // SetLicenseServerDialog_HOST, and no error is reported.
			 return key;
		    }	    	    
	}

}
