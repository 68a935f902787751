package com.zalridor.ui.utils;

import com.google.common.base.Strings;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.context.ApiContext;
import com.zalridor.bridge.sdk.SdkVersionInfo;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.project.ProjectLocation;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.console.ConsoleFactory;
import com.zalridor.ui.dialogs.SetLicenseServerDialog;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.perspective.PRQAPerspectiveFactory;
import com.zalridor.ui.projectview.FileTreeView;
import com.zalridor.ui.projectview.MessageLevelsView;
import com.zalridor.ui.projectview.RuleGroupsView;
import com.zalridor.ui.views.PRQAProjectDetailsView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * General UI methods.
 *
 */
public final class UIUtils {

    private static final Logger LOG = Logger.getLogger(UIUtils.class);

    public static final String QUALIFIER = "com.zalridor.ui"; //$NON-NLS-1$
    public static final String LOCAL_NAME = "analyzeStamp"; //$NON-NLS-1$
    private static final String QAFRAMEWORK = "QA\u00b7Framework"; //$NON-NLS-1$
    /**
     * Key made from QUALIFIER and LOCAL_NAME; renaming either gives a different key, so anything
     * stored under the old pair is no longer found.
     */
    public static final QualifiedName QUALIFIED_NAME = new QualifiedName(UIUtils.QUALIFIER, UIUtils.LOCAL_NAME);
    /**
     * Written by isQAFrameworkPerspective.
     */
    public static boolean decorateEnabled = false;
 
    /** The global selection for UI. */
    public static ISelection uiPersistentSelection;

    public static boolean isFileViewSelection = false;
    /**
     * Indicates if the FileTreeView has to be refreshed.
     */
    public static boolean fileTreeNeedsRefresh = true;
    /**
     * Indicates if the PRQA MessageTreeView or RuleTreeView has to be refreshed.
     */
    public static boolean messageOrRuleTreeNeedsRefresh = false;
    /**
     * Also sets the scope of searchDiagnosticItemByID. Change it through setSelectedFile so the
     * message and rule trees get flagged.
     */
    private static QATreeItem selectedFile = null;
    /** Selected message or rule tree item. */
    public static QATreeItem selectedMessageOrRule = null;
    
    
    
    private UIUtils() {

    }

    /**
     * Check preconditions for SDK installation, license and SDK build.
     *
     * @return true if all preconditions are met.
     */
    public static boolean checkPreconditions() {
        LOG.debug("Check if license install location and qaf build is set"); //$NON-NLS-1$

        // May be null when no window is active; it is passed on to the license dialog.
        Shell shell = Display.getDefault().getActiveShell();

        // Checks run in order and stop at the first failure, so at most one check reports. The
        // license is checked only once the SDK is present, and the build only after that.
        if (!(checkIfQAFrameworkIsInstalled(shell) && checkIfLicenseIsSet(shell) && checkQAFrameworkBuild(shell))) {
            return false;
        }

        return true;
    }

    /**
     * Check preconditions for SDK installation and SDK build.
     *
     * @return true if the preconditions are met.
     */
    public static boolean checkPreconditionsForLicense() {
        LOG.debug("Check if license and qaf build is set"); //$NON-NLS-1$

        Shell shell = Display.getDefault().getActiveShell();

        // Same as checkPreconditions, minus the license step.
        if (!(checkIfQAFrameworkIsInstalled(shell) && checkQAFrameworkBuild(shell))) {
            return false;
        }

        return true;
    }

    /**
     * Determines if the current selection match the one of the active project.
     *
     * @return true if selection is active project.
     */
    public static boolean isSelectionActiveProject() {
        final List<IResource> selectedResources = ResourceUtils.getSelectedResources();
        final List<IResource> allProjectFiles = SourceFileFinder
            .getSourceFiles(ProjectContext.getInstance().getProject());

        // Two-way containsAll means the same elements, ignoring order and duplicates; two empty
        // lists also count as a match.
        if (selectedResources.containsAll(allProjectFiles) && allProjectFiles.containsAll(selectedResources)) {
            return true;
        }

        return false;
    }

    /**
     * Refreshes the Project explorer so that the decoration changes.
     */
    public static void refreshProjectExplorerNavigator() {
        // Each project is refreshed to full depth, and the navigator is refreshed after each one.
        // A CoreException on one project shows a dialog, and the loop moves on to the next.
        for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            try {
                project.refreshLocal(IResource.DEPTH_INFINITE, null);
                IViewPart view = ViewLookup.findView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$ 
                if (view != null) {
                    ((CommonNavigator) view).getCommonViewer().refresh();
                }
            } catch (final CoreException coreException) {
                DialogUtils.showErrorDialog(UIMessages
                    .getString(UIMessages.UIUtils_Refresh_Project_Explorer_Dialog_Title), UIMessages
                    .getString(UIMessages.UIUtils_Refresh_Project_Explorer_Dialog_Message));
                LOG.error("Project explorer error", coreException); //$NON-NLS-1$
            }

        }
    }

    /**
     * Refresh the File tree view.
     */
    public static void refreshFilesView() {
        // Display.getCurrent is null off the UI thread, so only UI-thread callers update directly.
        // Other threads queue the update with asyncExec and return before it runs.
        if (Display.getCurrent() == Display.getDefault()) {
            final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.FileTreeView"); //$NON-NLS-1$
            if (view instanceof FileTreeView) {
                ((FileTreeView) view).updateFileTreeView();
            }
        } else {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.FileTreeView"); //$NON-NLS-1$
                    if (view instanceof FileTreeView) {
                        ((FileTreeView) view).updateFileTreeView();
                    }
                }
            });
        }
    }

    /**
     * Refresh the message levels tree view.
     */
    public static void refreshMessagesView() {
        // Same UI-thread dispatch as refreshFilesView.
        if (Display.getCurrent() == Display.getDefault()) {
            final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.MessageLevelsView"); //$NON-NLS-1$
            if (view instanceof MessageLevelsView) {
                ((MessageLevelsView) view).updateMessageLevelsView();
            }
        } else {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.MessageLevelsView"); //$NON-NLS-1$
                    if (view instanceof MessageLevelsView) {
                        ((MessageLevelsView) view).updateMessageLevelsView();
                    }
                }
            });
        }
    }

    /**
     * Refresh the rule groups tree view.
     */
    public static void refreshRulesView() {
        // Same UI-thread dispatch as refreshFilesView.
        if (Display.getCurrent() == Display.getDefault()) {
            final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.RuleGroupsView"); //$NON-NLS-1$
            if (view instanceof RuleGroupsView) {
                ((RuleGroupsView) view).updateRuleGroupsView();
            }
        } else {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    final IViewPart view = ViewLookup.findView("com.zalridor.ui.projectview.RuleGroupsView"); //$NON-NLS-1$
                    if (view instanceof RuleGroupsView) {
                        ((RuleGroupsView) view).updateRuleGroupsView();
                    }
                }
            });
        }
    }

    /**
     * Check presence of SDK.
     *
     * @param shell
     *            The parent shell.
     * @return true if it is present.
     */
    private static boolean checkIfQAFrameworkIsInstalled(Shell shell) {
        // A missing SDK location fails at once. The version is compared only when it is known,
        // e.g. "1.0.4" fails while an empty version passes.
        if (Strings.isNullOrEmpty(PreferencesPlugin.getStringValue("PRQA_SDK_LOCATION"))) { //$NON-NLS-1$

            DialogUtils.showMessage(
                UIMessages.getString(UIMessages.UIUtils_SDK_NO_INSTALLATION_DIALOG_TITLE),
                String.format(UIMessages.getString(UIMessages.UIUtils_SDK_NO_INSTALLATION_DIALOG_MESSAGE), QAFRAMEWORK, "1.0.5"), false); //$NON-NLS-1$

            return false;
        } else if (!Strings.isNullOrEmpty(SdkVersionInfo.version)
            && !SdkVersionInfo.version.equals("1.0.5")) { //$NON-NLS-1$

            DialogUtils.showMessage(
                String.format(UIMessages.getString(UIMessages.UIUtils_SDK_WRONG_INSTALLATION_DIALOG_TITLE), QAFRAMEWORK),
                String.format(UIMessages.getString(UIMessages.UIUtils_SDK_WRONG_INSTALLATION_DIALOG_MESSAGE),
                    QAFRAMEWORK, SdkVersionInfo.version, "1.0.5"), false); //$NON-NLS-1$

            return false;
        }

        return true;
    }

    /**
     * Check build number of the SDK.
     *
     * @param shell
     *            The parent shell.
     * @return true if it is the minimum required.
     */
    private static boolean checkQAFrameworkBuild(Shell shell) {
        // An empty build passes; otherwise it must parse as an integer, or parseInt throws
        // NumberFormatException. Example: "3331" fails and "3332" passes.
        if (!Strings.isNullOrEmpty(SdkVersionInfo.build)
            && Integer.parseInt(SdkVersionInfo.build) < 3332) {

            DialogUtils.showMessage(
                String.format(UIMessages.getString(UIMessages.UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_TITLE), QAFRAMEWORK),
                String.format(UIMessages
                    .getString(UIMessages.UIUtils_SDK_WRONG_INSTALLATION_BUILD_DIALOG_MESSAGE),
                    QAFRAMEWORK, SdkVersionInfo.build, UIMessages
                        .getString(UIMessages.QA_PLUGIN), QAFRAMEWORK, 3332), false);

            return false;
        }
        return true;
    }

    /**
     * Check if License is set and ask user to set it if needed.
     *
     * @param shell
     *            The parent shell.
     * @return true if license is set
     */
    private static boolean checkIfLicenseIsSet(Shell shell) {
        LOG.debug("Check if license is set correctly "); //$NON-NLS-1$

        final String licenseServerResponse = ApiContext.getInstance().getApi().getLicenseServer();
        LOG.debug("License server response:" + licenseServerResponse); //$NON-NLS-1$

        // There are three cases. If the API has no server but the preferences do, the stored
        // values are pushed to the API. If the API reports a value with "@", it is copied into the
        // preferences. Otherwise the user is asked to set a server.
        if (Strings.isNullOrEmpty(licenseServerResponse)
            && !Strings.isNullOrEmpty(PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_SERVER"))) { //$NON-NLS-1$

            ApiContext.getInstance().setLicenseServer(PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_SERVER"), //$NON-NLS-1$
                PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_PORT")); //$NON-NLS-1$
            return true;
        } else if (!Strings.isNullOrEmpty(licenseServerResponse) && licenseServerResponse.contains("@")) { //$NON-NLS-1$
            // Split at the first "@": "1234@host" stores port "1234" and server "host".
            PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_PORT", //$NON-NLS-1$
                licenseServerResponse.substring(0, licenseServerResponse.indexOf("@"))); //$NON-NLS-1$
            PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_SERVER", //$NON-NLS-1$
                licenseServerResponse.substring(licenseServerResponse.indexOf("@") + 1, //$NON-NLS-1$
                    licenseServerResponse.length()));

        } else {
            DialogUtils.showMessage(UIMessages.getString(UIMessages.UIUtils_LICENSE_DIALOG_TITLE),
                String.format(UIMessages.getString(UIMessages.UIUtils_LICENSE_SET_LICENSE_DIALOG_MESSAGE), QAFRAMEWORK), false);

            final SetLicenseServerDialog setLicenseServerDialog = new SetLicenseServerDialog(shell);

            // 1 is the JFace Window.CANCEL code. Only a cancel returns false; OK falls through to
            // true without checking again.
            if (1 == setLicenseServerDialog.open()) {
                DialogUtils.showMessage(UIMessages.getString(UIMessages.UIUtils_LICENSE_DIALOG_TITLE),
                    String.format(UIMessages.getString(UIMessages.UIUtils_LICENSE_SET_LICENSE_LATER_DIALOG_MESSAGE), QAFRAMEWORK, QAFRAMEWORK), false);
                return false;
            }

        }

        return true;
    }

    /**
     * Checks whether the current active window is in QA Framework Perspective and sets
     * {@link #decorateEnabled} to <b>true</b> in that case, otherwise to <b>false</b>.
     */
    public static void isQAFrameworkPerspective() {
        // syncExec blocks the caller until the UI thread has read the perspective, so the flag is
        // current when this returns.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {

                // A missing workbench, window or page leaves the flag false instead of failing.
                if (PlatformUI.getWorkbench() != null && (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
                    && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
                    && PRQAPerspectiveFactory.PERSPECTIVE_ID.equals(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getActivePage().getPerspective().getId())) {
                    UIUtils.decorateEnabled = true;
                } else {
                    UIUtils.decorateEnabled = false;
                }

            }
        });

    }

    /**
     * Opens a file in editor.
     *
     * @param resource
     *            the file resource.
     */
    public static void openFileInEditor(final IResource resource) {
        IWorkbenchPage page = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            final IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
            if (win != null) {
                page = win.getActivePage();
            }
        }

        // Does nothing for resources that are not files, or when there is no active page.
        if ((resource instanceof IFile) && (page != null)) {
            try {
                final IViewPart view = page.findView("com.zalridor.ui.projectview.FileTreeView"); //$NON-NLS-1$
                // The editor opens on the page holding the file tree view, or on the active page
                // while that view is closed, and is activated.
                IDE.openEditor(view != null ? view.getSite().getPage() : page, (IFile) resource, true);
            } catch (final PartInitException e) {
                LOG.error(e);
            }
        }
    }

    /**
     * Checks if a project is actually a QA Framework project.
     *
     * @param project
     *            that is analyzed
     * @return true if QA Framework project, false if not.
     */

    public static boolean isQAFProject(IProject project) {
        final ProjectLocation projectLocation = new ProjectLocation(project);
        final IPath location = projectLocation.getLocation();
        // Example: a location "/ws/demo" gives the path "/ws/demo" and the name "demo".
        return isQAFProjectNativeCall(location.toString(), location.lastSegment());
    }

    private static boolean isQAFProjectNativeCall(String projectPath, String projectName) {
        // Passes the parent with its trailing separator, e.g. "/ws/" for "/ws/demo". lastIndexOf
        // takes the final occurrence, so a parent path that also contains the name is kept whole.
        return ApiContext.getInstance().getApi()
            .isQAFProject(projectPath.substring(0, projectPath.lastIndexOf(projectName)), projectName);
    }

    /**
     * Refreshes the selection and viewer of the active part and the project details view.
     */
    public static void refreshProjectExplorer() {

        // Requires an active window, page and part along this chain.
        ISelectionProvider selectionProvider = PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()//
            .getActivePage()//
            .getActivePart()//
            .getSite()//
            .getSelectionProvider(); //

        ISelection selection = selectionProvider.getSelection();

        selectionProvider.setSelection(selection);

        if (selectionProvider instanceof Viewer) {
            ((Viewer) selectionProvider).refresh();
        }

        // The details view is updated only when it is open.
        if (ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView") != null) { //$NON-NLS-1$
            ((PRQAProjectDetailsView) ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView")).updateProjectDetails(); //$NON-NLS-1$
        }
    }

    
    /**
     * Shows the console view with the plugin console.
     */
    public static void ShowConsole() {
        // Queued on the UI thread, so this returns before the console view is shown.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                ConsolePlugin.getDefault().getConsoleManager()
                    .showConsoleView(ConsoleFactory.getConsole());
            }
        });
    }
    
    /**
     * Returns the currently selected file from FileTreeView.
     *
     * @return selected file
     */
    public static QATreeItem getSelectedFile() {
        return selectedFile;
    }

    /**
     * Sets the currently selected file from FileTreeView.
     *
     * @param selectedFile
     *            the selected file item
     */
    public static void setSelectedFile(QATreeItem selectedFile) {
        UIUtils.selectedFile = selectedFile;
        // The message and rule trees depend on the selected file, so any change, including null,
        // marks them stale.
        messageOrRuleTreeNeedsRefresh = true;
    }
    
    /**
     * Marks the file tree stale, updates the results for the named files, then refreshes all three
     * views. A null or empty list updates with an empty resource list.
     */
    public static void updateAndRefreshFilesMessagesAndRulesViews(List<String> fileNames) {
        fileTreeNeedsRefresh = true;
        AnalysisResults.getInstance().update(true, getIResourceFromFiles(fileNames));
        refreshFilesMessagesAndRulesViews();
    }
    
    /**
     * One entry per name, in the same order as fileNames; null or empty input gives an empty
     * mutable list.
     */
    private static List<IResource> getIResourceFromFiles(List<String> fileNames) {
        List<IResource> resourceFiles = new ArrayList<IResource>();
        if (null == fileNames || fileNames.isEmpty()) {
            return resourceFiles;
        }
        for (String name : fileNames) {
            resourceFiles.add(SourceFileFinder.findResource(name));
       }
        return resourceFiles;
    }
    
    
    /**
     * Clearing the selection first also flags the message and rule trees before the results are
     * cleared and the views redrawn.
     */
    public static void clearAndRefreshFilesMessagesAndRulesTrees() {
        UIUtils.setSelectedFile(null);
        AnalysisResults.getInstance().clear();
        refreshFilesMessagesAndRulesViews();
    }

    /**
     * Order is files, messages, rules; each runs at once on the UI thread or is queued from other
     * threads.
     */
    private static void refreshFilesMessagesAndRulesViews() {
        refreshFilesView();
        refreshMessagesView();
        refreshRulesView();
    }
    
    /**
     * Removes the file tree item of the given resource from the file tree.
     *
     * @param resource
     *            the resource whose file tree item is removed
     */
    public static void removeFileTreeItemForResource(IResource resource) {
        // get the QATreeItem for that resource
        QATreeItem treeItem = AnalysisResults.getInstance().getTreeItem(resource);

        // check the nullity
        if (treeItem == null) {
            return;
        }
        // breadth-first search for the parent of the item, then remove it
        Queue<QATreeItem> queue = new LinkedList<QATreeItem>();
        // Breadth-first from the root. Only the first parent found loses the item, and only then
        // is the refresh flag set; no view is redrawn here.
        queue.add(AnalysisResults.getInstance().getFileTree());
        while (!queue.isEmpty()) {
            QATreeItem head = queue.remove();
            if (head.getChildren().contains(treeItem)) {
                head.getChildren().remove(treeItem);
                fileTreeNeedsRefresh = true;
                return;
            }
            queue.addAll(head.getChildren());
        }
    }
    
    /**
     * Searches the {@link QADiagnosticsItem} with the given id under the selected file node. If no file
     * is selected, the whole file tree is searched.
     *
     * @param id
     *            the id we are looking for.
     * @return the found {@link QADiagnosticsItem}, or null.
     */
    public static QADiagnosticsItem searchDiagnosticItemByID(String id) {
        // With a selected file, only its subtree is searched. With neither a selection nor a root,
        // the queue stays empty and null is returned.
        Queue<QATreeItem> queue = new LinkedList<QATreeItem>();

        if (selectedFile != null) {
            queue.add(selectedFile);
        } else if (AnalysisResults.getInstance().getFileTree() != null) {
            queue.add(AnalysisResults.getInstance().getFileTree());
        }
        while (!queue.isEmpty()) {
            QATreeItem head = queue.remove();
            final List<QADiagnosticsItem> diagnostics = head.getDiagnostics();
            for (final QADiagnosticsItem item : diagnostics) {
                // The first match in breadth-first order wins; a null id never matches, since
                // equals(null) is false.
                if (item.getId().equals(id)) {
                    return item;
                }
            }
            queue.addAll(head.getChildren());
        }
        return null;
    }

  
}
