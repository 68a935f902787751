/*
 * Maps fixed key strings to localized menu and dialog text held in one resource bundle. Each
 * public field holds a key, not text. getString looks the key up in the bundle that setBundle
 * loaded for the language read from PreferencesPlugin at class initialisation. setBundle falls
 * back to English when loading for that language throws. setBundle has to run before getString,
 * because until then the bundle is null and every lookup returns the key unchanged, just as a
 * missing key does.
 */
package com.zalridor.ui.menus.nls;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.util.Locale;
import java.util.ResourceBundle;

public class MenuMessages {
    
    /**
     * ResourceBundle.getBundle treats this as a base name. For a locale such as German it tries
     * the name with a _de suffix before the bare name, and it loads a class or a .properties file
     * of that name through the class loader.
     */
    private static final String BUNDLE_NAME = "com.zalridor.ui.menus.messages.menus_messages"; //$NON-NLS-1$

    /**
     * Shared by every lookup and replaced only by setBundle; while it is null, getString hits a
     * NullPointerException inside its try block and hands back the key.
     */
    private static ResourceBundle bundle = null;

    /**
     * Each field's value is the bundle key itself, so getString(QA_FRAMEWORK) returns the
     * translated text when the bundle has an entry named QA_FRAMEWORK, and the string
     * "QA_FRAMEWORK" otherwise.
     */
    public static String QA_FRAMEWORK = "QA_FRAMEWORK"; //$NON-NLS-1$
    public static String QA_PLUGIN = "QA_PLUGIN"; //$NON-NLS-1$
    
    /* AbstractOpenFileHandler */
    
    public static String abstractOpenFileCommandTitle = "AbstractOpenFile_COMMAND_TITLE"; //$NON-NLS-1$
    
    /* GenerateBaselineHandler */
    
    public static String generateBaselineCommandTitle = "GenerateBaselineHandler_COMMAND_TITLE"; //$NON-NLS-1$
    
        /* Dialog */

    public static String generateBaselineDialogTitle = "GenerateBaselineHandler_DIALOG_TITLE"; //$NON-NLS-1$
    /**
     * Keys are matched exactly and case-sensitively against the bundle's entries, so a title and
     * message pair such as this one needs two separate entries, and a misspelt key shows up on
     * screen as the key text.
     */
    public static String generateBaselineDialogMessage = "GenerateBaselineHandler_DIALOG_MESSAGE"; //$NON-NLS-1$

    
        /* WARNING */

    public static String generateBaselineWarningOutdatedDialogTitle = "GenerateBaselineHandler_WARNING_OUTDATED_DIALOG_TITLE"; //$NON-NLS-1$
    public static String generateBaselineWarningOutdatedDialogMessage = "GenerateBaselineHandler_WARNING_OUTDATED_DIALOG_MESSAGE"; //$NON-NLS-1$
    
    /* AbstractAnalyzeHandler */
    
        /* Base */

    public static String analyzeCleanResultCommandTitle = "AbstractAnalyzeCleanResultHandler_COMMAND_TITLE"; //$NON-NLS-1$
    /**
     * These keys carry a class-style prefix that differs from the field name; a bundle entry has
     * to use the string value, for example AbstractAnalyzeFileBasedHandler_COMMAND_TITLE, not
     * analyzeFileBasedCommandTitle.
     */
    public static String analyzeFileBasedCommandTitle = "AbstractAnalyzeFileBasedHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeFileBasedCurrentSelectionCommandTitle = "AbstractAnalyzeFileBasedCurrentSelectionHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeFileBasedSpecifiedFilesCommandTitle = "AbstractAnalyzeFileBasedSpecifiedFilesHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeFullAnalysisCommandTitle = "AbstractAnalyzeFullAnalysisHandler_COMMAND_TITLE"; //$NON-NLS-1$
    
        /* AnalyzeCleanResultHandler */

    public static String analyzeCleanResultProjectCommandTitle = "AnalyzeCleanResultProject_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeCleanResultCurrentSelectionCommandTitle = "AnalyzeCleanResultCurrentSelection_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeCleanResultSpecifiedFilesCommandTitle = "AnalyzeCleanResultSpecifiedFiles_COMMAND_TITLE"; //$NON-NLS-1$
    public static String analyzeFileOfBuildProcessCommandTitle = "AnalyzeFileOfBuildProcess_COMMAND_TITLE"; //$NON-NLS-1$
    
    /* AnalyzeHandler */

        /* Monitor */

    public static String analyzeHandlerAnalyzingFiles = "AnalyzeHandler_ANALYZING_FILES"; //$NON-NLS-1$
    /**
     * Its key starts with AnalyzeCMADialog although it sits among the AnalyzeHandler monitor
     * texts, so the bundle entry it needs is named with that prefix.
     */
    public static String analyzeCmaDialogAnalyzingProject = "AnalyzeCMADialog_ANALYZING_PROJECT"; //$NON-NLS-1$
    
    public static String analyzeHandlerAggregatingResults = "AnalyzeHandler_AGGREGATING_RESULTS"; //$NON-NLS-1$
    public static String analyzeHandlerGettingDiagnostics = "AnalyzeHandler_GETTING_DIAGNOSTICS"; //$NON-NLS-1$
    public static String analyzeHandlerGettingDiagnosticsResults = "AnalyzeHandler_GETTING_DIAGNOSTICS_RESULTS"; //$NON-NLS-1$
    public static String analyzeHandlerOperationType = "AnalyzeHandler_OPERATION_TYPE"; //$NON-NLS-1$
    
        /* Dialog */
    
        public static String analyzeHandlerWarningDialogTitle = "AnalyzeHandler_WARNING_DIALOG_TITLE"; //$NON-NLS-1$
        public static String analyzeHandlerWarningDialogMessage = "AnalyzeHandler_WARNING_DIALOG_MESSAGE"; //$NON-NLS-1$
        
        public static String analyzeHandlerErrorTitle = "AnalyzeHandler_ERROR_TITLE"; //$NON-NLS-1$
        public static String analyzeHandlerErrorMessage = "AnalyzeHandler_ERROR_MESSAGE"; //$NON-NLS-1$

    
    /* AbstractGenerateReportHandler */
    
    public static String generateReportCommandTitle = "AbstractGenerateReportHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String generateReportCurrentSelectionCommandTitle = "AbstractGenerateReportCurrentSelectionHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String generateReportSpecifiedFilesCommandTitle = "AbstractGenerateReportSpecifiedFilesHandler_COMMAND_TITLE"; //$NON-NLS-1$
	
	    /* Dialog */
        public static String generateReportDialogTitle = "AbstractGenerateReportHandler_DIALOG_TITLE"; //$NON-NLS-1$
        public static String generateReportDialogMessage = "AbstractGenerateReportHandler_DIALOG_MESSAGE"; //$NON-NLS-1$
        public static String generateReportDialogMessageOnProject = "AbstractGenerateReportHandler_DIALOG_MESSAGE_ON_PROJECT"; //$NON-NLS-1$
        public static String generateReportDialogMessageOnFile = "AbstractGenerateReportHandler_DIALOG_MESSAGE_ON_FILE"; //$NON-NLS-1$
	
	    /* WARNING */
        public static String generateReportWarningConfigurationDialogTitle = "AbstractGenerateReportHandler_WARNING_CONFIGURATION_DIALOG_TITLE"; //$NON-NLS-1$
        /**
         * Unlike its neighbours, this key has no AbstractGenerateReportHandler prefix and is just
         * WARNING_CONFIGURATION_DIALOG_MESSAGE.
         */
        public static String warningConfigurationDialogMessage = "WARNING_CONFIGURATION_DIALOG_MESSAGE"; //$NON-NLS-1$

        public static String generateReportWarningOutdatedDialogTitle = "AbstractGenerateReportHandler_WARNING_OUTDATED_DIALOG_TITLE"; //$NON-NLS-1$
        public static String generateReportWarningOutdatedDialogMessage = "AbstractGenerateReportHandler_WARNING_OUTDATED_DIALOG_MESSAGE"; //$NON-NLS-1$

    /* AbstractQAVerifyHandler */

        /* Base */
    
    public static String qaVerifyCommandTitle = "AbstractQAVerifyHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String qaVerifyCurrentSelectionCommandTitle = "AbstractQAVerifyCurrentSelectionHandler_COMMAND_TITLE"; //$NON-NLS-1$
    public static String qaVerifySpecifiedFilesCommandTitle = "AbstractQAVerifySpecifiedFilesHandler_COMMAND_TITLE"; //$NON-NLS-1$

        /* Dialog */

    public static String qaVerifyDialogMonitorTitle = "AbstractQAVerifyHandler_DIALOG_MONITOR_TITLE"; //$NON-NLS-1$

    /* AbstractToStructureUploadHandler */
    
        /* Base */
    
        public static String toStructureUploadCommandTitle = "AbstractToStructureUploadHandler_COMMAND_TITLE"; //$NON-NLS-1$
    
        /* Dialog */
        
        public static String toStructureUploadDialogMonitorTitle= "AbstractToStructureUploadHandler_DIALOG_MONITOR_TITLE"; //$NON-NLS-1$
    
        /* WARNING */
    
        public static String toStructureUploadWarningSelectedFolderDialogTitle = "AbstractToStructureUploadHandler_WARNING_SELECTED_FOLDER_DIALOG_TITLE"; //$NON-NLS-1$
        public static String toStructureUploadWarningSelectedFolderDialogMessage = "AbstractToStructureUploadHandler_WARNING_SELECTED_FOLDER_DIALOG_MESSAGE"; //$NON-NLS-1$
    
    /* AnalyseSettingsDialog */
    
    public static String analyzeSettingsDialogTitle = "AnalyzeSettingsDialog_TITLE"; //$NON-NLS-1$
    
    public static String analyzeSettingsDialogStopAnalysisButton = "AnalyzeSettingsDialog_BUTTON_STOP_ANALYSIS"; //$NON-NLS-1$
    public static String analyzeSettingsDialogGenerateButton = "AnalyzeSettingsDialog_BUTTON_GENERATE"; //$NON-NLS-1$
    public static String analyzeSettingsDialogAssembleButton = "AnalyzeSettingsDialog_BUTTON_ASSEMBLE"; //$NON-NLS-1$
    
    /* FileAnalysisOfBuildProjectDialog */
    
    public static String fileAnalysisOfBuildProjectDialogTitle = "FileAnalysisOfBuildProjectDialog_TITLE"; //$NON-NLS-1$
    
    public static String fileAnalysisOfBuildProjectChooseBuildScript = "FileAnalysisOfBuildProjectDialog_CHOOSE_BUILD_SCRIPT"; //$NON-NLS-1$
    public static String fileAnalysisOfBuildProjectChooseAScript = "FileAnalysisOfBuildProjectDialog_CHOOSE_A_SCRIPT"; //$NON-NLS-1$
    public static String fileAnalysisOfBuildProjectBuildCommand = "FileAnalysisOfBuildProjectDialog_BUILD_COMMAND"; //$NON-NLS-1$
    
    public static String fileAnalysisOfBuildProjectBuildNowButton = "FileAnalysisOfBuildProjectDialog_BUTTON_BUILD_NOW"; //$NON-NLS-1$
    
        /* WARNING */
    
        public static String fileAnalysisOfBuildProjectWarningDialogTitle = "FileAnalysisOfBuildProjectDialog_WARNING_DIALOG_TITLE"; //$NON-NLS-1$
        public static String fileAnalysisOfBuildProjectWarningDialogMessage = "FileAnalysisOfBuildProjectDialog_WARNING_DIALOG_MESSAGE"; //$NON-NLS-1$
    
    /* ReportDialog */

    public static String reportDialogTitle = "ReportDialog_TITLE"; //$NON-NLS-1$
    
    public static String reportDialogSelectLanguage = "ReportDialog_SELECT_LANGUAGE"; //$NON-NLS-1$
    public static String reportDialogReportName = "ReportDialog_REPORT_NAME"; //$NON-NLS-1$

    /* SetLicenseServerDialog */
    
    public static String SetLicenseServerDialog_TITLE = "SetLicenseServerDialog_TITLE"; //$NON-NLS-1$
    public static String SetLicenseServerDialog_HOST = "SetLicenseServerDialog_HOST"; //$NON-NLS-1$
    public static String SetLicenseServerDialog_PORT = "SetLicenseServerDialog_PORT"; //$NON-NLS-1$
    
    /* SetLoggingLevelDialog */
    
    public static String setLoggingLevelDialogTitle = "SetLoggingLevelDialog_TITLE"; //$NON-NLS-1$
    public static String setLoggingLevelDialogLoggingLevel = "SetLoggingLevelDialog_LOGGING_LEVEL"; //$NON-NLS-1$
    
    /* TreeFilesSelectDialog */
    
    public static String treeFilesSelectDialogTitle = "TreeFilesSelectDialog_TITLE"; //$NON-NLS-1$
    
    /* UploadToStructureDialog */
    
    public static String uploadToStructureDialogTitle = "UploadToStructureDialog_TITLE"; //$NON-NLS-1$
    public static String uploadToStructureDialogLocation = "UploadToStructureDialog_LOCATION"; //$NON-NLS-1$
    
    public static String uploadToStructureDialogBrowseButton = "UploadToStructureDialog_BROWSE"; //$NON-NLS-1$
    
    /* UploadToStructureSpecifiedFilesDialog */
    
    public static String uploadToStructureSpecifiedFilesDialogTitle = "UploadToStructureSpecifiedFilesDialog_TITLE"; //$NON-NLS-1$
    public static String uploadToStructureSpecifiedFilesChooseFileDialogTitle = "UploadToStructureSpecifiedFilesDialog_CHOOSE_FILE_DIALOG_TITLE"; //$NON-NLS-1$
    
    /* AbstractMenusHandler */

        /* WARNING */
    
    public static String menusNoActiveProjectDialogTitle = "AbstractMenusHandler_WARNING_NO_ACTIVE_PROJECT_DIALOG_TITLE"; //$NON-NLS-1$
    public static String menusNoActiveProjectDialogMessage = "AbstractMenusHandler_WARNING_NO_ACTIVE_PROJECT_DIALOG_MESSAGE"; //$NON-NLS-1$
    
    public static String menusNoSourcesDialogTitle = "AbstractMenusHandler_WARNING_NO_SOURCES_DIALOG_TITLE"; //$NON-NLS-1$
    public static String menusNoSourcesDialogMessage = "AbstractMenusHandler_WARNING_NO_SOURCES_DIALOG_MESSAGE"; //$NON-NLS-1$
    
    public static String menusSourceNotInActiveProjectTitle = "AbstractMenusHandler_WARNING_SOURCE_NOT_IN_ACTIVE_PROJECT_TITLE"; //$NON-NLS-1$
    public static String menusSourceNotInActiveProjectMessage = "AbstractMenusHandler_WARNING_SOURCE_NOT_IN_ACTIVE_PROJECT_MESSAGE"; //$NON-NLS-1$
    
    /* ActionType */
    
    public static String actionTypeAnalysis = "ActionType_ANALYSIS"; //$NON-NLS-1$
    public static String actionTypeReport = "ActionType_REPORT"; //$NON-NLS-1$
    public static String actionTypeUpload = "ActionType_UPLOAD"; //$NON-NLS-1$
    public static String actionTypeClean = "ActionType_CLEAN"; //$NON-NLS-1$
    
    /* CurrentSelectionHandable */
    
    public static String currentSelectionMultipleSelection = "CurrentSelectionHandable_MULTIPLE_SELECTION"; //$NON-NLS-1$
    public static String currentSelectionCurrentSelection = "CurrentSelectionHandable_CURRENT_SELECTION"; //$NON-NLS-1$
    
    /* SpecifiedFilesHandable */
    
        /* WARNING */
    
    public static String specifiedFilesWarningDialogTitle = "SpecifiedFilesHandable_WARNING_DIALOG_TITLE"; //$NON-NLS-1$

    /* RemoveProjectHandler */

        /* Dialog */

    public static String removeProjectDialogMonitorTitle = "RemoveProjectHandler_DIALOG_MONITOR_TITLE"; //$NON-NLS-1$
    
    public static String removeProjectDialogTitle = "RemoveProjectHandler_REMOVE_PROJECT_DIALOG_TITLE"; //$NON-NLS-1$
    public static String removeProjectDialogMessage = "RemoveProjectHandler_REMOVE_PROJECT_DIALOG_MESSAGE"; //$NON-NLS-1$

    public static String removeProjectCommandTitle = "RemoveProjectHandler_COMMAND_TITLE"; //$NON-NLS-1$

    /* AbstractAnalyzeCleanResultHandler */

    public static String analyzeCleanResultCleanAnalysis = "AbstractAnalyzeCleanResultHandler_CLEAN_ANALYSIS"; //$NON-NLS-1$
    public static String analyzeCleanResultRunningCleaningProcess = "AbstractAnalyzeCleanResultHandler_RUNNING_CLEANING_PROCESS"; //$NON-NLS-1$

    /* QaLanguage */

    public static String qaLanguageChangeLanguageDialogTitle = "QaLanguage_CHANGE_LANGUAGE_DIALOG_TITLE"; //$NON-NLS-1$
    public static String qaLanguageChangeLanguageDialogMessage = "QaLanguage_CHANGE_LANGUAGE_DIALOG_MESSAGE"; //$NON-NLS-1$
    public static String qaLanguageChangeLanguageDialogNoSupportedLanguage = "QaLanguage_CHANGE_LANGUAGE_DIALOG_MESSAGE_NO_SUPPORTED_LANGUAGE"; //$NON-NLS-1$
    
    /* MenusMessages */

    public static String menusMessagesUpdateFileTree = "MenusMessages_UPDATE_FILE_TREE"; //$NON-NLS-1$

    /* HelpAbout */

    public static String helpAboutQaFrameworkVersion = "HelpAbout_QA_FRAMEWORK_VERSION"; //$NON-NLS-1$
    public static String helpAboutQaPluginVersion = "HelpAbout_QA_PLUGIN_VERSION"; //$NON-NLS-1$
    public static String helpAboutQaPluginBuild = "HelpAbout_QA_PLUGIN_BUILD"; //$NON-NLS-1$
    public static String helpAboutLicenseServerConnection = "HelpAbout_LICENSE_SERVER_CONNECTION"; //$NON-NLS-1$
    public static String helpAboutComponents = "HelpAbout_COMPONENTS"; //$NON-NLS-1$
    public static String helpAboutAboutTitle = "HelpAbout_ABOUT_TITLE"; //$NON-NLS-1$
    public static String helpAboutAboutMessage = "HelpAbout_ABOUT_MESSAGE"; //$NON-NLS-1$

    /* AnalyzeCMADialog */

    public static String analyzeCmaDialogDialogTitle= "AnalyzeCMADialog_DIALOG_TITLE"; //$NON-NLS-1$
    /**
     * The two AnalyzeCMADialog keys differ only by the DIALOG_ segment, so
     * AnalyzeCMADialog_DIALOG_TITLE and AnalyzeCMADialog_TITLE are separate entries.
     */
    public static String analyzeCmaDialogTitle = "AnalyzeCMADialog_TITLE"; //$NON-NLS-1$

	/**
	 * Copied once when the class initialises. A later reassignment of PreferencesPlugin.LANGUAGE
	 * is not seen by setBundle or getString.
	 */
	private static final QaLanguages LANGUAGE = PreferencesPlugin.LANGUAGE;
	
	/**
	 * Loads the bundle for the language captured in LANGUAGE and stores it in the shared field. It
	 * must run before getString can return text. Running it again reassigns the field, and because
	 * ResourceBundle caches loaded bundles, a repeat call usually returns the same instance.
	 */
	public static void setBundle() {
	    try {
		    // getBundle already falls back from the requested locale through its shorter forms and
		    // the default locale to the base bundle. So this throws mainly when no bundle of that
		    // base name exists at all, or when LANGUAGE or its locale is null.
		    bundle = ResourceBundle.getBundle(BUNDLE_NAME, LANGUAGE.getLocale());
		} catch (Exception e) {
		    // This retry sits outside any try block: if it also throws, the exception leaves
		    // setBundle and the field keeps its earlier value, which is null on a first call.
		    bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
		}
	}

	/**
	 * Private so the class is never instantiated; all its state and methods are static.
	 */
	private MenuMessages() {
		
	}

	/**
	 * Resolves a key to display text and returns the key itself whenever resolution fails. For
	 * example, getString("ReportDialog_TITLE") before setBundle, or with no such entry, returns
	 * "ReportDialog_TITLE", and a null key yields null.
	 */
	public static String getString(final String key) {
	    String result = key;

		try {
			// The looked-up text is encoded to bytes with the language's charset and decoded again
			// with the same charset. Characters that charset can represent come back unchanged,
			// and others are replaced by the charset's substitute.
			result = new String(bundle.getString(key).getBytes(LANGUAGE.getCharset()), LANGUAGE.getCharset()); //$NON-NLS-1$
		} catch (Exception e) {
			// Reached on a null bundle, a MissingResourceException for an absent key, a
			// ClassCastException for a non-string entry, or a charset failure; each of these gives
			// back the raw key.
			result = key;
		}
		
		return result; 
	}
}
