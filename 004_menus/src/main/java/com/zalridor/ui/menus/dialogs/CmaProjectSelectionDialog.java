/*
 * Lets the user pick one CMA project from the list the QA API returns and, on OK, runs its
 * analysis under the progress dialog monitor. createDialogArea fills a read-only combo,
 * createContents keeps OK disabled until an entry is chosen and records it in selectedProject, and
 * okPressed builds the analysis task around that name. The task runs the CMA command, then
 * aggregates results and refreshes the file, message and rule views and the markers for the active
 * project, checking for cancellation between steps. A true result makes the success handler post
 * the diagnostic-view and marker update events.
 */
package com.zalridor.ui.menus.dialogs;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandService;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.ProgressDialogContext;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.SuccessHandler;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.utils.UIUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Dialog for choosing a CMA project and running its analysis.
 */
public class CmaProjectSelectionDialog extends SelectionDialog {
    private final Logger LOG = Logger.getLogger(CmaProjectSelectionDialog.class);

    private String title = MenuMessages.getString(MenuMessages.analyzeCmaDialogDialogTitle);
    private List<String> cmaProjects;
    /**
     * Empty until a combo entry is selected; runAnalysis passes it as the CMA project name.
     */
    private String selectedProject = "";
    private Combo projectCombo;
    private static final String DIALOG_IMAGE = "icons/ic_zalridor.png";

    public CmaProjectSelectionDialog(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(false);
    }

    @Override
    protected void configureShell(Shell newShell) {
            newShell.setMinimumSize(new Point(132,38));
            super.configureShell(newShell);
            newShell.setText(
                title);
            newShell.setImage(org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui", DIALOG_IMAGE));
        }

    @Override 
    protected int getShellStyle() {
        // Clears the resize bit from the base style, matching isResizable returning false, so the
        // dialog keeps its computed size.
        return super.getShellStyle() & ~SWT.RESIZE;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

    @Override
    protected Control createContents(Composite parent) {
        // The combo and the OK button exist only after super.createContents has built the dialog
        // area and button bar, so both are used after this call.
        Control contents = super.createContents(parent);
        getButton(OK).setEnabled(false);
        projectCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // An index of -1 means nothing is selected, so OK stays disabled; once enabled it
                // is never disabled again.
                if (projectCombo.getSelectionIndex()>=0) {
                    selectedProject = projectCombo.getText();
                    getButton(OK).setEnabled(true);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }
        });
        return contents;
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
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label textLabel = new Label(container, SWT.NONE);
        textLabel.setText(MenuMessages.getString(MenuMessages.analyzeCmaDialogTitle));

        projectCombo = new Combo(container, SWT.READ_ONLY | SWT.BORDER | SWT.DROP_DOWN);

        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        projectCombo.setLayoutData(gd);

        // The list is fetched synchronously while the area is built, and each entry becomes one
        // combo item in the returned order.
        cmaProjects = QaApiProvider.getInstance().getApi().getCmaProjects();

        LOG.debug("cmaProject list: " + cmaProjects);

        for (String proj : cmaProjects) {
            projectCombo.add(proj);
        }

        return container;
    }

    @Override
    protected void okPressed() {
        // With no projects nothing runs, but super.okPressed below still closes the dialog.
        if (projectCombo.getItemCount() != 0) {
            ProgressDialogContext analyseContext = new ProgressDialogContext<Boolean>() {
                @Override
                public Boolean execute() {
                    String msg = MenuMessages.getString(MenuMessages.analyzeCmaDialogAnalyzingProject);
                    PRQAProgressDialogMonitor.subTask(msg, 1);

                    // A failed CMA command ends the task with false, so the success handler posts
                    // no events; the error dialog is queued to the display thread with asyncExec
                    // rather than opened from inside the task.
                    if (!runAnalysis()) {
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                MessageDialog.openError(null, MenuMessages.getString(MenuMessages.analyzeHandlerErrorTitle),
                                    String.format(MenuMessages.getString(MenuMessages.analyzeHandlerErrorMessage), MenuMessages.getString(MenuMessages.QA_FRAMEWORK)));
                            }
                        });
                        return false;
                    }

                    ProjectContext projectContext = ProjectContext.getInstance();

                    IProject activeProject = projectContext.getProject();
                    // Without an active project the aggregation and view refresh are skipped, yet
                    // the task still returns true and the update events are posted.
                    if (null != activeProject) {
                        String projectName = projectContext.getName();
                        String workspacePath = projectContext.getWorkspacePath();

                        // Aggregate results
                        msg = MenuMessages.getString(MenuMessages.analyzeHandlerAggregatingResults);
                        PRQAProgressDialogMonitor.subTask(msg, 24);

                        // Cancellation is checked before each later step, and a cancelled task
                        // returns false, so no update events follow.
                        if (PRQAProgressDialogMonitor.isCanceled()) {
                            return false;
                        }

                        QaApiProvider.getInstance().getApi().aggregateResults(workspacePath, projectName);

                        // fetch diagnostics and refresh the file, message and rule views
                        msg = MenuMessages.getString(MenuMessages.analyzeHandlerGettingDiagnostics);
                        PRQAProgressDialogMonitor.subTask(msg, 25);

                        if (PRQAProgressDialogMonitor.isCanceled()) {
                            return false;
                        }
                        PRQAProgressDialogMonitor.setTaskName(MenuMessages.getString(MenuMessages.menusMessagesUpdateFileTree));

                        UIUtils.updateAndRefreshFilesMessagesAndRulesViews(Lists.<String> newArrayList());

                        ComponentRegistry.getInstance().updateMarkers(SourceFileFinder.findSourceFiles(true, true), 25);

                        if (PRQAProgressDialogMonitor.isCanceled()) {
                            return false;
                        }

                        // Recorded only after every step has finished without cancellation.
                        ComponentRegistry.lastAnalysisTime = System.currentTimeMillis();
                    }
                    return true;
                }
            };

            SuccessHandler handler = new SuccessHandler<Boolean>() {

                // Posts the two update events only for a true result; false from a failure or
                // cancellation posts nothing.
                public void onResult(Boolean result) {
                    if (result) {
                        CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
                        CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent());
                    }
                }

                @Override
                public void onSuccess(Boolean result) {
                    onResult(result);
                }
            };
            PRQAProgressDialogMonitor.getInstance().run(MenuMessages.getString(MenuMessages.analyzeCmaDialogDialogTitle), analyseContext, handler, true, false, true);
        }
        // Called on both branches, so OK always closes the dialog after the analysis has been
        // handed to the monitor.
        super.okPressed();

    }

    protected boolean runAnalysis() {
        // Builds the CMA analysis command from the selected project and the current project
        // configuration, runs it, and judges the returned key-value map.
        Map<String, String> result = CommandRunner.execute(CommandService.getInstance().analysis().cma().cmaProject(selectedProject).configuration(ProjectContext.getInstance().getConfiguration()).build());
        LOG.debug("CMA analysis result: " + result);
        return isAnalysisSuccessful(result);
    }

    protected boolean isAnalysisSuccessful(Map<String, String> result) {
        // Either check failing makes the run count as failed. Output containing "License Failure"
        // gives false even with an empty error message, and output without it gives false when the
        // error message is non-empty.
        if (result.get(CommandResultKey.OUTPUT.getValue()).contains("License Failure")) {
            return false;
        }
        if (!Strings.isNullOrEmpty(result.get(CommandResultKey.ERROR_MESSAGE.getValue()))) {
            return false;
        }
        return true;
    }
}
