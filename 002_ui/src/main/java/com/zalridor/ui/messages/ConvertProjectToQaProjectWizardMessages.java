package com.zalridor.ui.messages;

import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.QaLanguages;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized messages of the wizard that converts a project to a QA project.
 */
public class ConvertProjectToQaProjectWizardMessages {

  /** The base name of the resource bundle. */
  private static final String           BUNDLE_NAME                    = "com.zalridor.ui.messages.wizard_messages"; //$NON-NLS-1$

  /** The loaded resource bundle, set by {@link #setBundle()}. */
  private static ResourceBundle         resourceBundle                 = null;


  /** The text shown when some error occurred. */
  public static String                  ConvertProjectToQaProject_SOME_ERROR_OCCURED =
                                                                         "ConvertProjectToQaProject_SOME_ERROR_OCCURED";


  /** Wizard Window text. */
  public static String                  ConvertProjectToQaProjectWizard_CONVERT_TO_QA_PROJECT =
                                                                         "ConvertProjectToQaProjectWizard_CONVERT_TO_QA_PROJECT";

  /** The text when analysing files. */
  public static String                  ConvertProjectToQaProjectWizard_ANALYZING_FILES =
                                                                         "ConvertProjectToQaProjectWizard_ANALYZING_FILES";

  /** The text when aggregating results. */
  public static String                  ConvertProjectToQaProjectWizard_AGGREGATING_RESULTS =
                                                                         "ConvertProjectToQaProjectWizard_AGGREGATING_RESULTS";

  /** The text displayed when Getting the file tree from build. */
  public static String                  ConvertProjectToQaProjectWizard_GETTING_FILE_TREE =
                                                                         "ConvertProjectToQaProjectWizard_GETTING_FILE_TREE";

  /** The text displayed when getting the diagnostics. */
  public static String                  ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS =
                                                                         "ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS";

  /**
   * Like the other message fields, this starts out holding its own name as text. That is also what
   * getString returns when the key cannot be resolved. The fields are public and not final, so any
   * code can overwrite them.
   */
  public static String                  ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS_FOR =
                                                                         "ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS_FOR";

  /** The label for the include column in analysis report wizard page. */
  public static String                  ConvertProjectToQaProjectReportPage_INCLUDE_LABEL =
                                                                         "ConvertProjectToQaProjectReportPage_INCLUDE_LABEL";

  /** The analysis report wizard page main description. */
  public static String                  ConvertProjectToQaProjectReportPage_PAGE_DESCRIPTION =
                                                                         "ConvertProjectToQaProjectReportPage_PAGE_DESCRIPTION";

  /** The analysis report wizard main description when nothing is found. */
  public static String                  ConvertProjectToQaProjectReportPage_PAGE_DESCRIPTION_NO_FOUND =
                                                                         "ConvertProjectToQaProjectReportPage_PAGE_DESCRIPTION_NO_FOUND";

  /** The analysis report wizard title. */
  public static String                  ConvertProjectToQaProjectReportPage_PAGE_TITLE =
                                                                         "ConvertProjectToQaProjectReportPage_PAGE_TITLE";


  /** The title of the acf report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_ACF =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_ACF";

  /** The title of the active c cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_C_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_C_CCT";

  /** The title of the active c++ cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_CPP_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_CPP_CCT";

  /** The title of the active java cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_JAVA_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_ACTIVE_JAVA_CCT";

  /** The title of the selected c cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_SELECTED_C_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_SELECTED_C_CCT";

  /** The title of the selected c++ cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_SELECTED_CPP_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_SELECTED_CPP_CCT";

  /** The title of the selected java cct report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_SELECTED_JAVA_CCT =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_SELECTED_JAVA_CCT";

  /** The title of the rcf report. */
  public static String                  ConvertProjectToQaProjectReportPage_REPORT_RCF =
                                                                         "ConvertProjectToQaProjectReportPage_REPORT_RCF";


  /** The analysis report wizard settings group label. */
  public static String                  ConvertProjectToQaProjectReportPage_SETTINGS_GROUP =
                                                                         "ConvertProjectToQaProjectReportPage_SETTINGS_GROUP";

  public static String                  ConvertProjectToQaProjectReportPage_BUILD_PROCESS_LABEL =
                                                                         "ConvertProjectToQaProjectReportPage_BUILD_PROCESS_LABEL";

  /** The title of the progress monitor in the Wizard. */
  public static String                  ConvertProjectToQaProjectWizard_DIALOG_MONITOR_TITLE =
                                                                         "ConvertProjectToQaProjectWizard_DIALOG_MONITOR_TITLE";

  /**
   * The value is the key string of the same name, so a lookup with it needs a bundle entry named
   * exactly ConvertProjectToQaProjectWizard_0.
   */
  public static String                  ConvertProjectToQaProjectWizard_0 =
                                                                         "ConvertProjectToQaProjectWizard_0";

  /** The text displayed to the user when command is being executed. */
  public static String                  ConvertProjectToQaProjectWizard_Command_Execution =
                                                                         "ConvertProjectToQaProjectWizard_Command_Execution";


  /** The perspective question. */
  public static String                  ConvertProjectToQaProjectWizard_Perspective_Question =
                                                                         "ConvertProjectToQaProjectWizard_Perspective_Question";

  /** The perspective description. */
  public static String                  ConvertProjectToQaProjectWizard_PerspectiveDescription =
                                                                         "ConvertProjectToQaProjectWizard_PerspectiveDescription";

  /** The message about the selected project. */
  public static String                  ConvertProjectToQaProjectWizard_Selected_Project_MSG =
                                                                         "ConvertProjectToQaProjectWizard_Selected_Project_MSG";

  /** The title of the wizard. */
  public static String                  ConvertProjectToQaProjectWizard_Wizard_Title =
                                                                         "ConvertProjectToQaProjectWizard_Wizard_Title";

  /** The description of the selection page of the wizard. */
  public static String                  ConvertProjectToQaProjectSelectionPage_Description =
                                                                         "ConvertProjectToQaProjectSelectionPage_Description";

  /** The title of the selection page of the wizard. */
  public static String                  ConvertProjectToQaProjectSelectionPage_Title =
                                                                         "ConvertProjectToQaProjectSelectionPage_Title";

  /**
   * This field and the two below follow the same rule: each value is the key string of the same
   * name.
   */
  public static String                  ConvertProjectToQaProjectSettingsPage_4 =
                                                                         "ConvertProjectToQaProjectSettingsPage_4";

  public static String                  ConvertProjectToQaProjectSettingsPage_7 =
                                                                         "ConvertProjectToQaProjectSettingsPage_7";

  public static String                  ConvertProjectToQaProjectSettingsPage_8 =
                                                                         "ConvertProjectToQaProjectSettingsPage_8";

  /** The analysis label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Analysis_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_Analysis_Label";

  /** The title of the configure project button in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Buton_CFG_PROJECT =
                                                                         "ConvertProjectToQaProjectSettingsPage_Buton_CFG_PROJECT";

  /** The title of the button_add in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Button_ADD =
                                                                         "ConvertProjectToQaProjectSettingsPage_Button_ADD";

  /** The title of the cancel configuration button in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_BUTON_CANCEL_CFG =
                                                                         "ConvertProjectToQaProjectSettingsPage_BUTON_CANCEL_CFG";

  /** The title of the remove all button in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_BUTON_REMOVE_ALL =
                                                                         "ConvertProjectToQaProjectSettingsPage_BUTON_REMOVE_ALL";

  /** The title of the all button in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_BUTTON_ALL =
                                                                         "ConvertProjectToQaProjectSettingsPage_BUTTON_ALL";

  /** The title of the button_remove in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_BUTTON_REMOVE =
                                                                         "ConvertProjectToQaProjectSettingsPage_BUTTON_REMOVE";

  /** The title of the cctfiles_name in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_CCTFILES_NAME =
                                                                         "ConvertProjectToQaProjectSettingsPage_CCTFILES_NAME";

  /** The title of the built-in column in the table in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Column_Built_In_Text =
                                                                         "ConvertProjectToQaProjectSettingsPage_Column_Built_In_Text";

  /** The title of the Value column in the table in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Column_Value_Text =
                                                                         "ConvertProjectToQaProjectSettingsPage_Column_Value_Text";

  /** The title of the compiler group in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Complier_Group =
                                                                         "ConvertProjectToQaProjectSettingsPage_Complier_Group";

  /** The text of the configuration error in the settings page. */
  public static String                  ConvertProjectToQaProjectSettingsPage_CONFIG_ERROR =
                                                                         "ConvertProjectToQaProjectSettingsPage_CONFIG_ERROR";

  /** The description of the settings page of the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Description =
                                                                         "ConvertProjectToQaProjectSettingsPage_Description";

  /** The Label of main column in the table in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Main_Column_Text =
                                                                         "ConvertProjectToQaProjectSettingsPage_Main_Column_Text";

  /** The title of the project properties group in the wizard settings page. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Project_Properties_Group =
                                                                         "ConvertProjectToQaProjectSettingsPage_Project_Properties_Group";

  /** The title of the ruler_label in the wizard */
  public static String                  ConvertProjectToQaProjectSettingsPage_Ruler_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_Ruler_Label";

  /** The title of the Select C_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectC_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectC_Label";


  /** The title of the Select CPP_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectCPP_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectCPP_Label";

  /** The title of the Select JAVA_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectJAVA_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectJAVA_Label";

  /** The title of the Selected CPP_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectedCPP_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectedCPP_Label";

  /** The title of the Selected JAVA_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectedJAVA_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectedJAVA_Label";

  /** The title of the Selected C_label in the wizard. */
  public static String                  ConvertProjectToQaProjectSettingsPage_SelectedC_Label =
                                                                         "ConvertProjectToQaProjectSettingsPage_SelectedC_Label";

  /** The title of the configuration wizard settings page. */
  public static String                  ConvertProjectToQaProjectSettingsPage_Title =
                                                                         "ConvertProjectToQaProjectSettingsPage_Title";

  /** The property specified as include. */
  public static String                  IncludeLabelProvider_Include_Lbl =
                                                                         "IncludeLabelProvider_Include_Lbl";

  /** The property specified as symbol. */
  public static String                  IncludeLabelProvider_Symbol_Lbl =
                                                                         "IncludeLabelProvider_Symbol_Lbl";

  /**
   * The build page fields from here on follow the same rule: each value equals its own name, and a
   * missing bundle entry shows that name as the text.
   */
  public static String                  ConvertProjectToQaProjectBuildPage_Title =
                                                                         "ConvertProjectToQaProjectBuildPage_Title";

  public static String                  ConvertProjectToQaProjectBuildPage_Description =
                                                                         "ConvertProjectToQaProjectBuildPage_Description";

  public static String                  ConvertProjectToQaProjectBuildPage_Name =
                                                                         "ConvertProjectToQaProjectBuildPage_Name";

  public static String                  ConvertProjectToQaProjectBuildPage_TITLES_BUILD_COMMAND =
                                                                         "ConvertProjectToQaProjectBuildPage_TITLES_BUILD_COMMAND";

  public static String                  ConvertProjectToQaProjectBuildPage_BUILD_COMMAND_LABELS_BUILD_COMMAND =
                                                                         "ConvertProjectToQaProjectBuildPage_BUILD_COMMAND_LABELS_BUILD_COMMAND";
  public static String                  ConvertProjectToQaProjectBuildPage_TITLES_BUILD_SCRIPT =
                                                                         "ConvertProjectToQaProjectBuildPage_TITLES_BUILD_SCRIPT";
  public static String                  ConvertProjectToQaProjectBuildPage_BUILD_COMMAND_LABELS_BUILD_SCRIPT =
                                                                         "ConvertProjectToQaProjectBuildPage_BUILD_COMMAND_LABELS_BUILD_SCRIPT";
  public static String                  ConvertProjectToQaProjectBuildPage_CHOOSE_BUILD_SCRIPT =
                                                                         "ConvertProjectToQaProjectBuildPage_CHOOSE_BUILD_SCRIPT";
  public static String                  ConvertProjectToQaProjectBuildPage_ERROR_DIALOG_TITLE =
                                                                         "ConvertProjectToQaProjectBuildPage_ERROR_DIALOG_TITLE";
  public static String                  ConvertProjectToQaProjectBuildPage_ERROR_DIALOG_MESSAGE =
                                                                         "ConvertProjectToQaProjectBuildPage_ERROR_DIALOG_MESSAGE";

  /**
   * The name lacks the class-style prefix the other keys carry, but the value still matches the
   * name exactly.
   */
  public static String                  ANALYSIS_OF_BUILD_PROCESS_INFORMATION_LABEL =
                                                                         "ANALYSIS_OF_BUILD_PROCESS_INFORMATION_LABEL";

  public static String                  ConvertProjectToQaProjectReportPage_btnCheckButton_text =
                                                                         "ConvertProjectToQaProjectReportPage_btnCheckButton_text";

  /**
   * Unlike the other fields, this holds the display text itself, a bullet character (U+2022), not
   * a key name. Passed to getString, it comes back unchanged unless the bundle defines a key with
   * that text.
   */
  public static String                  ConvertProjectToQaProjectBuildPage_BULLET =
                                                                         "\u2022";

  /** The language used for the messages. */
  private static final QaLanguages      LANGUAGE                       =
                                                                         PreferencesPlugin.LANGUAGE;

  /**
   * The class has only static members, and the private constructor prevents instances.
   */
  private ConvertProjectToQaProjectWizardMessages() {
  }

  /**
   * Sets the bundle, falling back to English if the language's bundle cannot be loaded.
   */
  public static void setBundle() {
    // Any exception is caught, not only a missing bundle. This includes a null locale returned by
    // LANGUAGE.getLocale().
    try {
      // LANGUAGE was read once when this class was initialized. Calling setBundle again therefore
      // reloads the same locale, even if the preference has changed since. Before giving up with
      // MissingResourceException, getBundle also tries the candidate locales, the default locale
      // and the base bundle.
      resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, LANGUAGE.getLocale());
    } catch (final Exception e) {
      // The English load is not guarded. If this bundle is also missing, the
      // MissingResourceException leaves setBundle and resourceBundle keeps its previous value.
      resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH);
    }
  }

  /**
   * Gets the string from the resource bundles.
   *
   * @param key
   *          the key used inside the properties files
   * @return the string has been acquired from the properties files, or the key itself if it cannot be read
   */
  public static String getString(final String key) {
    // Precondition: setBundle must have run first. While resourceBundle is still null, the lookup throws and
    // every call returns the key unchanged.
    try {
      // The bundle text is encoded to bytes and decoded again with the same charset of the
      // configured language. Characters that charset can represent come back unchanged. Characters
      // it cannot represent are swapped for the charset's replacement bytes during encoding, so
      // the returned text can differ from the bundle entry. An unsupported charset name throws
      // here and ends in the key fallback.
      return new String(resourceBundle.getString(key).getBytes(LANGUAGE.getCharset()), LANGUAGE.getCharset());
    } catch (final Exception e) {
      // Any failure returns the key itself: an unknown key, a bundle that was never loaded, or a
      // charset error. For a null key, null is returned, because the lookup throws and the key is
      // handed back as is.
      return key;
    }
  }
}
