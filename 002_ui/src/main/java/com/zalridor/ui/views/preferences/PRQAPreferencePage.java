/*
 * Builds the preference page that edits one PreferenceBean: a read-only SDK path, the license
 * server host and port, a log level, three analysis check boxes and a diagnostics entry limit.
 * Widgets are created first, then bound to bean properties by name, so typing updates the bean
 * directly. Verify listeners reject keystrokes before they land, and modify listeners recompute
 * whether OK is allowed. Host, port and log level are captured right after binding. On OK,
 * performOk compares them with the edited values to decide whether to store a new log level and
 * whether to recheck the license server.
 */
package com.zalridor.ui.views.preferences;

import com.google.common.base.Strings;
import com.zalridor.core.logging.LogLevel;
import com.zalridor.preferences.PreferenceBean;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.job.VerifyLicenseServerJob;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PRQAPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage {

  private DataBindingContext m_bindingContext;
  private Text SDKPathTxt;
  private Text licenseServerHost;
  private Text licenseServerPort;
  private Text diagnosticViewNoOfEntriesLimitText;
  private Button btnAssembleSupportButton;
  private Button btnGeneratePreprocessedButton;
  private Button btnFirstFailureButton;
  private Button setDiagnosticsNoLimit;
  private Combo logLevel;
  /** False while the diagnostics limit field holds text that is no integer. */
  private boolean limitValid = true;

  /**
   * Upper bound for the port verify listener; 0 is the lower bound.
   */
  private int MAX_PORT_NUMBER = 65535;
  /**
   * Captured in createContents after binding and compared in performOk, so a license check runs
   * only when host or port really changed.
   */
  private String host;
  private String port;
  private String bridgeLogLevel;

  /**
   * Written by the restore button. It equals the 1000 threshold that the limit field's modify
   * listener uses for its hint.
   */
  private static final String DEFAULT_DIAGNOSTICS_LIMIT = "1000"; //$NON-NLS-1$
  private static final String TOOLTIP_NUMBER_DIAGNOSTICS_LIMIT = UIMessages
      .getString(UIMessages.DiagnosticsLimitDialog_TOOLTIP_NUMBER_LIMIT);

  /**
   * Model behind every binding in initDataBindings. Property names given there as strings must
   * match its getters and setters.
   */
  private PreferenceBean preferenceBean = new PreferenceBean();

  /**
   * Create the preference page.
   */
  public PRQAPreferencePage() {
  }

  /**
   * Create the preference page.
   * 
   * @param title
   */
  public PRQAPreferencePage(String title) {
    super(title);
  }

  /**
   * Create the preference page.
   * 
   * @param title
   * @param image
   */
  public PRQAPreferencePage(String title, ImageDescriptor image) {
    super(title, image);
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench workbench) {
  }

  /**
   * Create contents of the preference page.
   * 
   * @param parent
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite outerContainer = new Composite(parent, 4);
    outerContainer.setLayout(new GridLayout());
    outerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
        1, 1));

    createContentsIntallationLocation(outerContainer);
    createContentsLicenseCredentials(outerContainer);
    createContentsLoggingLevel(outerContainer);
    createContentsDiagnosticSetting(outerContainer);
    // Must run after the four builder calls, because each binding observes a widget field that
    // they assign.
    m_bindingContext = initDataBindings();

    // Drops the Restore Defaults and Apply buttons, so edits are committed only through performOk.
    noDefaultAndApplyButton();

    // Read after binding so the snapshot matches what the bound widgets show when the page opens.
    host = preferenceBean.getLicenseHost();
    port = preferenceBean.getLicensePort();
    bridgeLogLevel = preferenceBean.getLogLevel();
    // The stored level is parsed as a combo index. For example, "2" selects the third name added
    // in createContentsLoggingLevel.
    if (!Strings.isNullOrEmpty(bridgeLogLevel))
      logLevel.select(Integer.parseInt(bridgeLogLevel));
    // Runs last, so the no-limit state read from PreferencesPlugin is applied on top of what the
    // bindings set.
    loadInitialSettings();
    return parent;
  }

  private void createContentsIntallationLocation(Composite outerContainer) {
    Group grpCodeSonarLocation = new Group(outerContainer, SWT.NONE);
    grpCodeSonarLocation.setLayoutData(new GridData(SWT.FILL,
        SWT.CENTER, true, false, 1, 1));
    grpCodeSonarLocation.setText(String.format(
        UIMessages.getString(UIMessages.PRQAPreferencePage_SDK_INSTALLATION_LOCATION),
        UIMessages.getString(UIMessages.QA_FRAMEWORK)));
    grpCodeSonarLocation.setLayout(new GridLayout(3, false));

    Label lblLocation = new Label(grpCodeSonarLocation, SWT.NONE);
    lblLocation.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_SDK_INSTALLATION_PATH));
    // Disabled, so the path only displays the bound SDKLocation value and cannot be typed into.
    SDKPathTxt = new Text(grpCodeSonarLocation, SWT.BORDER);
    SDKPathTxt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false, 1, 1));
    SDKPathTxt.setEnabled(false);
    // Empty label that fills the third column of this group's three-column grid.
    Label lblSeparator = new Label(grpCodeSonarLocation, SWT.NONE);

    Composite separator = new Composite(outerContainer, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    separator.setLayout(gridLayout);
    separator
        .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
  }

  private void createContentsLicenseCredentials(Composite outerContainer) {

    Group grpLicenseCredentials = new Group(outerContainer, SWT.NONE);
    grpLicenseCredentials.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
        true, false, 1, 1));
    grpLicenseCredentials.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_LICENSE_SERVER));
    grpLicenseCredentials.setLayout(new GridLayout(2, false));

    final Label lblHostname = new Label(grpLicenseCredentials, SWT.NONE);
    lblHostname.setText(UIMessages.getString(UIMessages.SetLicenseServerDialog_HOST));

    licenseServerHost = new Text(grpLicenseCredentials, SWT.BORDER);
    licenseServerHost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false, 1, 1));

    // Rechecks validity on every change, so clearing the host disables OK at once.
    licenseServerHost.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        // validate when text changed
        setPageValid();
      }
    });

    // Rebuilds the text as it would read after the edit by splicing e.text over the range
    // start..end. For example, typing a space after "srv" gives "srv ", which is refused.
    licenseServerHost.addVerifyListener(new VerifyListener() {
      public void verifyText(VerifyEvent e) {
        String currentText = licenseServerHost.getText();
        String newText = currentText.substring(0, e.start) + e.text
            + currentText.substring(e.end);

        // An edit that leaves the field empty is always allowed. Because the current text is also
        // tested, a host that already holds a space, comma, semicolon or quote refuses every edit
        // except one that clears it.
        if (!newText.isEmpty()) {
          String regex = "[\\s,;\\'\"]+"; //$NON-NLS-1$
          Pattern pattern = Pattern.compile(regex);
          Matcher currentMatcher = pattern.matcher(currentText);
          Matcher newMatcher = pattern.matcher(newText);

          if (currentMatcher.find() || newMatcher.find()) {
            e.doit = false;
          }
        }
      }
    });

    final Label lblPort = new Label(grpLicenseCredentials, SWT.NONE);
    lblPort.setText(UIMessages.getString(UIMessages.SetLicenseServerDialog_PORT));

    licenseServerPort = new Text(grpLicenseCredentials, SWT.BORDER);
    licenseServerPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false, 1, 1));

    licenseServerPort.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        // validate when text changed
        setPageValid();
      }
    });

    // Allows an edit only if the resulting text parses as an int from 0 to MAX_PORT_NUMBER. For
    // example, typing "6" after "6553" gives 65536 and is refused. Any non-digit other than a
    // leading sign fails the parse and is refused.
    licenseServerPort.addVerifyListener(new VerifyListener() {
      public void verifyText(VerifyEvent e) {
        String currentText = licenseServerPort.getText();
        String newText = currentText.substring(0, e.start) + e.text
            + currentText.substring(e.end);

        // An empty result skips the check, so the port can be cleared; setPageValid then blocks OK
        // until a port is entered.
        if (!newText.isEmpty()) {
          try {
            int port = Integer.parseInt(newText);
            if (port < 0 || port > MAX_PORT_NUMBER) {
              e.doit = false;
            }

          } catch (NumberFormatException nfe) {
            e.doit = false;
          }
        }
      }
    });

    licenseServerPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false, 1, 1));

  }

  /**
   * valid page only if port and host name is provided and the diagnostics limit is no bad number
   */
  public void setPageValid() {
    // Called by the host, port and limit modify listeners. setValid(false) disables OK in the
    // preference dialog until all three conditions hold.
    if (Strings.isNullOrEmpty(licenseServerPort.getText())
        || Strings.isNullOrEmpty(licenseServerHost.getText()) || !limitValid) {
      setValid(false);
    } else {
      setValid(true);
    }
  }

  private void createContentsLoggingLevel(Composite outerContainer) {
    Group grpLoggingLevel = new Group(outerContainer, SWT.NONE);
    grpLoggingLevel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
        false, 1, 1));
    grpLoggingLevel.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_LOG_SETTINGS));
    grpLoggingLevel.setLayout(new GridLayout(2, false));

    Label lblLoggingLevel = new Label(grpLoggingLevel, SWT.NONE);
    lblLoggingLevel.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_LOGGING_LEVEL));

    // The combo is not read-only, so typed text can match no level name; performOk then gets null
    // data and leaves the log level as it was.
    logLevel = new Combo(grpLoggingLevel, SWT.BORDER);
    logLevel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
        1, 1));

    // Each level's name is shown, and the same name keys its value, which performOk reads back.
    for (LogLevel level : LogLevel.getLevels()) {
    	logLevel.add(level.getName());
    	// Data is keyed by the displayed name, and performOk looks it up by the combo's current
    	// text.
    	logLevel.setData(level.getName(), level.getValue());
    }
        
    Group grpAnalisysSettings = new Group(outerContainer, SWT.NONE);
    GridData gd_grpAnalysisSettings = new GridData(SWT.FILL, SWT.CENTER,
        true, false, 1, 1);
    gd_grpAnalysisSettings.widthHint = 354;
    grpAnalisysSettings.setLayoutData(gd_grpAnalysisSettings);
    grpAnalisysSettings.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_ANALYSIS_SETTINGS));
    grpAnalisysSettings.setLayout(new GridLayout(1, false));

    btnFirstFailureButton = new Button(grpAnalisysSettings, SWT.CHECK);
    btnFirstFailureButton.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_BUTTON_STOP_ANALYSIS));

    btnGeneratePreprocessedButton = new Button(grpAnalisysSettings, SWT.CHECK);
    btnGeneratePreprocessedButton.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_BUTTON_GENERATE_PREPROCESSED));

    btnAssembleSupportButton = new Button(grpAnalisysSettings, SWT.CHECK);
    btnAssembleSupportButton.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_BUTTON_ASSEMBLE_SUPPORT));

    // Unchecking preprocessed output also clears and disables assemble support.
    btnGeneratePreprocessedButton.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        if (!btnGeneratePreprocessedButton.getSelection()) {
          btnAssembleSupportButton.setSelection(false);
          btnAssembleSupportButton.setEnabled(false);
          // setSelection sends no Selection event, so the event is raised by hand. This lets the
          // selection binding push false into assembleSupportAnalitics.
          btnAssembleSupportButton.notifyListeners(SWT.Selection, null);
        } else {
          btnAssembleSupportButton.setEnabled(true);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }
  
  private void createContentsDiagnosticSetting(Composite outerContainer) {
    Group diagnosticSetting = new Group(outerContainer, SWT.NONE);
    diagnosticSetting
        .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    diagnosticSetting
        .setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_GROUP_NAME));
    diagnosticSetting.setLayout(new GridLayout(3, false));

    setDiagnosticsNoLimit = new Button(diagnosticSetting, SWT.CHECK);
    // Checking no-limit disables the limit field; unchecking enables it again.
    setDiagnosticsNoLimit.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        if (((Button) e.getSource()).getSelection()) {
          diagnosticViewNoOfEntriesLimitText.setEnabled(false);
        } else {
          diagnosticViewNoOfEntriesLimitText.setEnabled(true);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
    setDiagnosticsNoLimit.setText(UIMessages
        .getString(UIMessages.DiagnosticsLimitDialog_CHECK_BUTTON_LABEL));

    // Two empty labels fill the rest of the three-column row that holds the check box, so the
    // limit label starts a new row.
    new Label(diagnosticSetting, SWT.NONE);
    new Label(diagnosticSetting, SWT.NONE);
    final Label lbldiagnosticViewNoOfEntriesLimitText = new Label(diagnosticSetting,
        SWT.NONE);
    lbldiagnosticViewNoOfEntriesLimitText
        .setText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TEXT_LABEL));

    diagnosticViewNoOfEntriesLimitText = new Text(diagnosticSetting,
        SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.horizontalIndent = 8;
    diagnosticViewNoOfEntriesLimitText.setLayoutData(data);
    GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
    diagnosticViewNoOfEntriesLimitText.setData(layoutData);

    Button btnRestoreDefault = new Button(diagnosticSetting, SWT.PUSH);
    btnRestoreDefault.setText(UIMessages.getString(UIMessages.PRQAPreferencePage_BUTTON_RESTORE_DEFAULT_LIMIT));

    // The decoration sits at the field's top-left and stays visible without focus. It starts with
    // the limit hint, and the modify listener below swaps its text between that hint and the
    // integer hint.
    final ControlDecoration deco = new ControlDecoration(
        diagnosticViewNoOfEntriesLimitText, SWT.TOP | SWT.LEFT);
    Image image = FieldDecorationRegistry.getDefault()
        .getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage();
    deco.setDescriptionText(TOOLTIP_NUMBER_DIAGNOSTICS_LIMIT);
    deco.setImage(image);
    deco.setShowOnlyOnFocus(false);

    // Empty text hides the marker and leaves validity as it was. Non-integer text, including
    // numbers above Integer.MAX_VALUE, shows the integer hint and invalidates the page. Integers
    // leave validity to the host and port; above 1000 they show the limit hint, 1000 itself
    // shows nothing.
    diagnosticViewNoOfEntriesLimitText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        String text = ((Text) e.getSource()).getText();

        if (Strings.isNullOrEmpty(text)) {
          deco.hide();
        } else {
          int limit = 0;
          try {
            limit = Integer.parseInt(text);
          } catch (NumberFormatException ne) {
            deco.setDescriptionText(UIMessages.getString(UIMessages.DiagnosticsLimitDialog_TOOLTIP_INTEGER_SIZE));
            deco.show();
            limitValid = false;
            setPageValid();
            return;
          }
          limitValid = true;
          setPageValid();

          if (limit > 1000) {
            deco.setDescriptionText(TOOLTIP_NUMBER_DIAGNOSTICS_LIMIT);
            deco.show();
          } else {
            deco.hide();
          }
        }
      }
    });

    diagnosticViewNoOfEntriesLimitText
        .addVerifyListener(new VerifyListener() {

          @Override
          public void verifyText(VerifyEvent e) {
            // find() needs only one digit anywhere in the inserted text. For example, pasting "5x"
            // is accepted, and the modify listener then flags it as a non-integer.
            String regex = "[0-9]+"; //$NON-NLS-1$
            String text = e.text;
            Pattern pattern = Pattern.compile(regex);
            Matcher newMatcher = pattern.matcher(text);
            if (newMatcher.find() || (text == ""))
              e.doit = true;
            else
              e.doit = false;
          }
        });

    btnRestoreDefault.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Only restores while a limit applies. setText fires Modify, so the binding and the
        // validity listener both see the default.
        if (!setDiagnosticsNoLimit.getSelection()) {
          diagnosticViewNoOfEntriesLimitText
              .setText(DEFAULT_DIAGNOSTICS_LIMIT);
        }
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
  }

  /**
   * Each bindValue pairs a widget observable as target with a bean property or another widget as
   * model, and copies the model value into the target when bound. PojoProperties gives no change
   * events, so bean changes made in code later do not reach the widgets.
   */
  protected DataBindingContext initDataBindings() {
    DataBindingContext bindingContext = new DataBindingContext();
    IObservableValue observeEnabledBtnAssembleSupportButtonObserveWidget = WidgetProperties
        .enabled().observe(btnAssembleSupportButton);
    IObservableValue observeSelectionBtnGeneratePreprocessedButtonObserveWidget = WidgetProperties
        .selection().observe(btnGeneratePreprocessedButton);
    // Makes the assemble button's enabled state follow the preprocessed check box's selection. The
    // same enabled state is also bound to generateAssembly below and changed by the listener in
    // createContentsLoggingLevel.
    bindingContext.bindValue(
        observeEnabledBtnAssembleSupportButtonObserveWidget,
        observeSelectionBtnGeneratePreprocessedButtonObserveWidget, null, null);
    IObservableValue observeSelectionBtnFirstFailureButtonObserveWidget = WidgetProperties
        .selection().observe(btnFirstFailureButton);
    IObservableValue stopFirstFailurePreferenceBeanObserveValue = PojoProperties.value(
        "stopFirstFailure").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(
        observeSelectionBtnFirstFailureButtonObserveWidget,
        stopFirstFailurePreferenceBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnGeneratePreprocessedButtonObserveWidget_1 = WidgetProperties
        .selection().observe(btnGeneratePreprocessedButton);
    IObservableValue generateAssemblyPreferenceBeanObserveValue = PojoProperties.value(
        "generateAssembly").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(
        observeSelectionBtnGeneratePreprocessedButtonObserveWidget_1,
        generateAssemblyPreferenceBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnAssembleSupportButtonObserveWidget_1 = WidgetProperties
        .selection().observe(btnAssembleSupportButton);
    IObservableValue assembleSupportAnaliticsPreferenceBeanObserveValue = PojoProperties.value(
        "assembleSupportAnalitics").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(
        observeSelectionBtnAssembleSupportButtonObserveWidget_1,
        assembleSupportAnaliticsPreferenceBeanObserveValue, null, null);
    IObservableValue observeEnabledBtnAssembleSupportButtonObserveWidget_1 = WidgetProperties
        .enabled().observe(btnAssembleSupportButton);
    // Reuses the generateAssembly observable made for the check box binding, so the enabled state
    // and the check box track the same bean property.
    bindingContext.bindValue(
        observeEnabledBtnAssembleSupportButtonObserveWidget_1,
        generateAssemblyPreferenceBeanObserveValue, null, null);
    // SWT.Modify pushes every keystroke into the bean, and the same holds for the host, port and
    // limit bindings below.
    IObservableValue observeLocationTxtObserveWidget = WidgetProperties.text(SWT.Modify).observe(SDKPathTxt);
    IObservableValue SDKLocationPreferenceBeanObserveValue = PojoProperties.value("SDKLocation").observe(preferenceBean); //$NON-NLS-1$
	bindingContext.bindValue(observeLocationTxtObserveWidget, SDKLocationPreferenceBeanObserveValue, null, null);
    IObservableValue observeTextLicenseServerHostObserveWidget = WidgetProperties
        .text(SWT.Modify).observe(licenseServerHost);
    IObservableValue observeLicenseHostPreferencePropertiesObserveValue = PojoProperties
        .value("licenseHost").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(observeTextLicenseServerHostObserveWidget,
        observeLicenseHostPreferencePropertiesObserveValue, null, null);
    IObservableValue observeTextLicenseServerPortObserveWidget = WidgetProperties
        .text(SWT.Modify).observe(licenseServerPort);
    IObservableValue observeLicensePortPreferencePropertiesObserveValue = PojoProperties
        .value("licensePort").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(observeTextLicenseServerPortObserveWidget,
        observeLicensePortPreferencePropertiesObserveValue, null, null);
    IObservableValue observeTextDiagnosticViewNoOfEntriesLimitTextObserveWidget = WidgetProperties
        .text(SWT.Modify).observe(diagnosticViewNoOfEntriesLimitText);
    IObservableValue observeDiagnosticViewNoOfEntriesLimitPreferencePropertiesObserveValue = PojoProperties
        .value("diagnosticViewNoOfEntriesLimit").observe(preferenceBean); //$NON-NLS-1$
    // Binds the raw text of the limit field. Non-integer text reaches this binding too; the modify
    // listener only marks the page invalid.
    bindingContext.bindValue(
        observeTextDiagnosticViewNoOfEntriesLimitTextObserveWidget,
        observeDiagnosticViewNoOfEntriesLimitPreferencePropertiesObserveValue,
        null, null);
    IObservableValue observeSelectionSetDiagnosticsNoLimitObserveWidget = WidgetProperties
        .selection().observe(setDiagnosticsNoLimit);
    IObservableValue observeDiagnosticsNoLimitPreferencePropertiesObserveValue = PojoProperties
        .value("diagnosticsNoLimit").observe(preferenceBean); //$NON-NLS-1$
    bindingContext.bindValue(
        observeSelectionSetDiagnosticsNoLimitObserveWidget,
        observeDiagnosticsNoLimitPreferencePropertiesObserveValue, null, null);
    return bindingContext;
  }

  @Override
  public boolean performOk() {

	// When the preconditions fail, the result of super.performCancel() is returned instead, and
	// nothing below is saved.
	if (!UIUtils.checkPreconditions()) {
		return super.performCancel();
	}

    // Maps the shown level name back to its LogLevel value through the data set on the combo.
    Object selectedLevel = logLevel.getData(logLevel.getText());
    // Compared as strings against the value read at open. For example, a selected value 3 against
    // stored "3" writes nothing.
    if (selectedLevel != null && !bridgeLogLevel.equals(selectedLevel.toString())) {
    	preferenceBean.setLogLevel(selectedLevel.toString());
    }
    
   	// Runs on every OK, carrying the bound widget edits held in the bean to setProperties.
   	preferenceBean.setProperties();
    // The license check runs only when host or port differs from the snapshot taken in
    // createContents.
    if (!host.equals(preferenceBean.getLicenseHost())
        || !port.equals(preferenceBean.getLicensePort())) {
      VerifyLicenseServerJob job = new VerifyLicenseServerJob();
      job.showConnections();
    }
    return super.performOk();
  }

  private void loadInitialSettings() {
    // Boolean.valueOf is true only for "true" in any case, so a missing or other value leaves
    // no-limit unchecked. The field is disabled here because setSelection does not fire the check
    // box's listener.
    if (Boolean.valueOf(PreferencesPlugin
        .getStringValue("PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT"))) { //$NON-NLS-1$
      setDiagnosticsNoLimit.setSelection(true);
      diagnosticViewNoOfEntriesLimitText.setEnabled(false);
    }
  }
}
