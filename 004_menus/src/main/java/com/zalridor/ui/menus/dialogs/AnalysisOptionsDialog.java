/*
 * Shows three analysis checkboxes and keeps them in step with a PreferenceBean through JFace data
 * binding. createDialogArea builds the buttons, then initDataBindings ties each selection to a
 * bean property, so the initial check states come from the bean and each click writes back to it.
 * The generate-assembly choice also governs the assemble-support-analytics box: unchecking it
 * clears and disables that box. okPressed calls setProperties on the bean before the dialog
 * closes, so that call happens only on OK and never on Cancel.
 */
package com.zalridor.ui.menus.dialogs;

import com.zalridor.preferences.PreferenceBean;
import com.zalridor.ui.menus.nls.MenuMessages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Create the analysis settings dialog
 *
 */
public class AnalysisOptionsDialog extends SelectionDialog {

    private String title = MenuMessages.getString(MenuMessages.analyzeSettingsDialogTitle);

    /**
     * Holds the values the checkboxes edit, reached through its stopFirstFailure, generateAssembly
     * and assembleSupportAnalitics properties.
     */
    private final PreferenceBean preferenceBean = new PreferenceBean();

    private Button assembleSupportAnalyticsButton;
    private Button generateAssemblyButton;
    private Button stopFirstFailureButton;

    public AnalysisOptionsDialog(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(false);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui.menus", "icons/ic_zalridor.png"));
        newShell.setText(title);
    }

    @Override 
    protected Control createButtonBar(Composite parent) {    
        Control control = super.createButtonBar(parent);
        setTitle(title);
        return control;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        stopFirstFailureButton = new Button(container, SWT.CHECK);
        stopFirstFailureButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        stopFirstFailureButton.setText(MenuMessages.getString(MenuMessages.analyzeSettingsDialogStopAnalysisButton));

        generateAssemblyButton = new Button(container, SWT.CHECK);
        generateAssemblyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        generateAssemblyButton.setText(MenuMessages.getString(MenuMessages.analyzeSettingsDialogGenerateButton));

        assembleSupportAnalyticsButton = new Button(container, SWT.CHECK);
        assembleSupportAnalyticsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        assembleSupportAnalyticsButton.setText(MenuMessages.getString(MenuMessages.analyzeSettingsDialogAssembleButton));

        // The bindings must be created after all three buttons exist, since initDataBindings
        // observes each of them.
        m_bindingContext = initDataBindings();

        generateAssemblyButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Unchecking generate clears the dependent box as well, so a disabled box never
                // stays selected.
                if (!generateAssemblyButton.getSelection()) {
                    assembleSupportAnalyticsButton.setSelection(false);
                    assembleSupportAnalyticsButton.setEnabled(false);
                    // setSelection fires no SWT event, so the selection event is raised by hand
                    // for the selection binding to copy false into the bean.
                    assembleSupportAnalyticsButton.notifyListeners(SWT.Selection, null);
                } else {
                    // Rechecking only re-enables the box; its earlier selection is not restored.
                    assembleSupportAnalyticsButton.setEnabled(true);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {    
            }
        });

        return container;
    }



    private DataBindingContext m_bindingContext;

    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue observeEnabledAssembleButton = WidgetProperties.enabled().observe(assembleSupportAnalyticsButton);
        IObservableValue observeSelectionGenerateButton = WidgetProperties.selection().observe(generateAssemblyButton);
        // The assemble box's enabled state tracks the generate box's selection, so it starts
        // disabled when generate starts unchecked.
        bindingContext.bindValue(observeEnabledAssembleButton, observeSelectionGenerateButton, null, null);
        IObservableValue observeSelectionStopFirstFailureButton = WidgetProperties.selection().observe(stopFirstFailureButton);
        // PojoProperties reads and writes the bean through the getter and setter for the named
        // property, with no change notification coming from the bean.
        IObservableValue stopFirstFailureObserveValue = PojoProperties.value("stopFirstFailure").observe(preferenceBean);
        bindingContext.bindValue(observeSelectionStopFirstFailureButton, stopFirstFailureObserveValue, null, null);
        ISWTObservableValue observeSelectionGenerateAssemblyButton = WidgetProperties.selection().observe(generateAssemblyButton);
        IObservableValue generateAssemblyObserveValue = PojoProperties.value("generateAssembly").observe(preferenceBean);
        bindingContext.bindValue(observeSelectionGenerateAssemblyButton, generateAssemblyObserveValue, null, null);
        // the enabled state shares the same "generateAssembly" observable as the selection above
        ISWTObservableValue observeEnabledAssembleSupportAnalyticsButton = WidgetProperties.enabled().observe(assembleSupportAnalyticsButton);
        bindingContext.bindValue(observeEnabledAssembleSupportAnalyticsButton, generateAssemblyObserveValue, null, null);

        ISWTObservableValue observeSelectionAssembleSupportAnalyticsButton = WidgetProperties.selection().observe(assembleSupportAnalyticsButton);
        IObservableValue assembleSupportAnalyticsObserveValue = PojoProperties.value("assembleSupportAnalitics").observe(preferenceBean);
        // The property name is used as spelled; it must match the bean's accessor for the binding
        // to reach it.
        bindingContext.bindValue(observeSelectionAssembleSupportAnalyticsButton, assembleSupportAnalyticsObserveValue, null, null);
        return bindingContext;
    }

    @Override
    protected void okPressed() {
        // setProperties runs before super.okPressed closes the dialog, and is skipped entirely
        // when the dialog is cancelled.
        preferenceBean.setProperties();
        super.okPressed();
    }
}
