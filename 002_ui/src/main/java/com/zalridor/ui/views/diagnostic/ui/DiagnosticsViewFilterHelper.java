/*
 * Builds the toolbar and menu check-box actions that switch diagnostic categories on and off, and
 * turns each toggle into a change to the single DiagnosticsFilter on the tree viewer. An action's
 * run passes its id and new checked state to doFilter. doFilter records the state in a static
 * flag, installs the filter on first use or edits its shared action map, and posts a
 * StartUpdateMarkersEvent. The action then refreshes the viewer so the filter and count label are
 * applied. Every toggle action starts checked, which matches the filter showing any category whose
 * key is absent.
 */
package com.zalridor.ui.views.diagnostic.ui;

import com.google.common.base.Preconditions;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.ui.UIActivator;
import com.zalridor.ui.dialogs.DiagnosticsLimitDialog;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.views.diagnostic.filters.DiagnosticsFilter;

import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Display;

public class DiagnosticsViewFilterHelper {
    // Actions
    public static final String MENU_ACTION_SUPPRESS_PRAGMA = "filter.diagnostics.suppress.pragma"; //$NON-NLS-1$
    /**
     * The MENU_ACTION_* and TOOLBAR_ACTION_* ids serve both as the keys of DiagnosticsFilter's
     * action map and as the values updateState matches, so each must stay distinct.
     */
    public static final String MENU_ACTION_SUPPRESS_MACRO = "filter.diagnostics.suppress.macro";//$NON-NLS-1$
    public static final String MENU_ACTION_SUPPRESS_COMMENT = "filter.diagnostics.suppress.comment";//$NON-NLS-1$
    public static final String MENU_ACTION_SUPPRESS_BASELINE = "filter.diagnostics.suppress.baseline";//$NON-NLS-1$

    public static final String TOOLBAR_ACTION_USER = "filter.diagnostics.user"; //$NON-NLS-1$
    public static final String TOOLBAR_ACTION_SUBMESSAGES = "filter.diagnostics.submessages";//$NON-NLS-1$
    public static final String TOOLBAR_ACTION_INFORMATIONAL = "filter.diagnostics.informational";//$NON-NLS-1$
    public static final String TOOLBAR_ACTION_WARNINGS = "filter.diagnostics.warnings";//$NON-NLS-1$
    public static final String TOOLBAR_ACTION_ERRORS = "filter.diagnostics.errors";//$NON-NLS-1$

    /**
     * Should diagnostics be shown depending on whether markers have been
     * suppressed or not?
     */
    public static boolean SHOW_COMMENT_SUPPRESSED_DIAGNOSTICS = true;

    /**
     * Like the other SHOW_* flags, this one is static, so it is shared by every helper instance
     * and holds the last state updateState was given for its id. All of them start true, as every
     * toggle action starts checked.
     */
    public static boolean SHOW_BASELINE_SUPPRESSED_DIAGNOSTICS = true;

    public static boolean SHOW_MACRO_SUPPRESSED_DIAGNOSTICS = true;

    public static boolean SHOW_PRAGMA_SUPPRESSED_DIAGNOSTICS = true;

    /**
     * Should diagnostics be shown depending on their origin?
     */
    public static boolean SHOW_USER_MESSAGES = true;

    public static boolean SHOW_SUBMESSAGES = true;

    public static boolean SHOW_INFOMRATIONAL_MESSAGES = true;

    public static boolean SHOW_WARNING_MESSAGES = true;

    public static boolean SHOW_ERROR_MESSAGES = true;

    private DiagnosticsTreeViewer treeViewer;

    public DiagnosticsViewFilterHelper(DiagnosticsTreeViewer treeViewer) {
        super();
        // A null viewer fails here with a NullPointerException carrying the localized message,
        // rather than later when an action runs.
        Preconditions.checkNotNull(treeViewer, UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TREE_VIEWER_NULL));
        this.treeViewer = treeViewer;
    }

    /**
     * Contributes the filter options of diagnostics to the toolbar so that
     * users can decide which types of diagnostics should be shown
     * 
     * @param manager
     */
    public void contributeToolbarFilters(IToolBarManager manager) {

        // Each toolbar action toggles one message level; its icon is looked up through getImage.
        manager.add(this.createToolbarAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_ERROR), "ic_error_msg.png", //$NON-NLS-1$
                DiagnosticsViewFilterHelper.TOOLBAR_ACTION_ERRORS));
        manager.add(this.createToolbarAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_WARNING),
                "ic_warning_msg.png",//$NON-NLS-1$
                DiagnosticsViewFilterHelper.TOOLBAR_ACTION_WARNINGS));
        manager.add(this.createToolbarAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_USER), "ic_user_msg.png",//$NON-NLS-1$
                DiagnosticsViewFilterHelper.TOOLBAR_ACTION_USER));
        manager.add(this.createToolbarAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_INFORMATION),
                "ic_information_msg.png",//$NON-NLS-1$
                DiagnosticsViewFilterHelper.TOOLBAR_ACTION_INFORMATIONAL));

        // The separator sets the sub-message toggle apart, since that rule applies across all
        // levels rather than to one level.
        manager.add(new Separator());
        manager.add(this.createToolbarAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_VIEW_SUBMESSEGES),
                "ic_submessages.png",//$NON-NLS-1$
                DiagnosticsViewFilterHelper.TOOLBAR_ACTION_SUBMESSAGES));
    }

    /**
     * Contributes the suppression filter options and the diagnostics limit
     * action to the menu
     * 
     * @param manager
     */
    public void contributeMenuFilters(IMenuManager manager) {

        manager.add(this.createMenuAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_BASELINE),
                DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_BASELINE));
        manager.add(this.createMenuAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_COMMENT),
                DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_COMMENT));
        manager.add(this.createMenuAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_MACRO),
                DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_MACRO));
        manager.add(this.createMenuAction(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_MENU_ACTION_SHOW_PRAGMA),
                DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_PRAGMA));
        // The group named "additions" gives other contributors a place in the menu between the
        // suppression toggles and the limit action.
        manager.add(new Separator("additions")); //$NON-NLS-1$

        manager.add(this.createMenuActionDiagnoscticLimit(UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_MENU_ACTION_DIAGNOSTICS_LIMIT)));

    }

    private Action createMenuActionDiagnoscticLimit(String title) {

        Action limitDiagnosticsAction = new Action(title) {
            @Override
            public void run() {
                // The dialog opens on the active shell. No refresh follows here, so the viewer
                // keeps its current rows until it is next refreshed.
                DiagnosticsLimitDialog limitDiagnosticsDialog = new DiagnosticsLimitDialog(Display.getDefault().getActiveShell());
                limitDiagnosticsDialog.open();
            }
        };

        return limitDiagnosticsAction;

    }

    private Action createToolbarAction(String title, String icon, final String actionId) {
        Action toolbarAction = new Action(title, IAction.AS_CHECK_BOX) {
            @Override
            public void run() {
                // For an AS_CHECK_BOX action JFace flips the checked state before calling run, so
                // isChecked gives the new state. For example, unchecking Warnings calls
                // doFilter(TOOLBAR_ACTION_WARNINGS, false, false).
                doFilter(actionId, isChecked(), false);
                // doFilter does not refresh, so this refresh is what applies the changed map and
                // updates the count label.
                DiagnosticsViewFilterHelper.this.treeViewer.refresh();

            }
        };
        toolbarAction.setImageDescriptor(this.getImage(icon));
        toolbarAction.setChecked(true);

        return toolbarAction;

    }

    private Action createMenuAction(String title, final String actionId) {
        Action menuAction = new Action(title, IAction.AS_CHECK_BOX) {
            @Override
            public void run() {
                doFilter(actionId, isChecked(), false);
                DiagnosticsViewFilterHelper.this.treeViewer.refresh();

            }
        };
        menuAction.setChecked(true);

        return menuAction;
    }

    /**
     * Applies a filter action to the tree viewer and posts an event to update
     * the markers
     * 
     * @param filterId
     *            the id of the filter action
     * @param isSelected
     *            whether the matching diagnostics are shown
     * @param initial
     *            if true, only ensures the filter is installed without
     *            recording the action
     */
    public void doFilter(String filterId, boolean isSelected, boolean initial) {
        // Reusing the existing DiagnosticsFilter keeps one filter per viewer, so repeated toggles
        // edit one map instead of stacking filters.
        ViewerFilter filter = this.getFilter(this.treeViewer.getFilters());
        // With initial true the static flags and the map are left alone. The call then only makes
        // sure a filter exists, and a new one gets an empty map that shows everything.
        if (!initial)
            this.updateState(filterId, isSelected);
        if (filter == null) {
            HashMap<String, Boolean> actionMap = new HashMap<>();
            if (!initial)
                actionMap.put(filterId, isSelected);
            this.treeViewer.addFilter(new DiagnosticsFilter(actionMap));
        } else {
            if (!initial)
                ((DiagnosticsFilter) filter).getActionMap().put(filterId, isSelected);
        }

        // The event is posted on every call, the initial one included.
        CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent());

    }

    public ViewerFilter getFilter(ViewerFilter[] filters) {
        // Returns the first DiagnosticsFilter among the viewer's filters, or null when there is
        // none. doFilter takes null as the signal to install one.
        if (filters == null || filters.length == 0) {
            return null;
        }
        for (ViewerFilter filter : filters) {
            if (filter instanceof DiagnosticsFilter) {
                return filter;
            }
        }
        return null;
    }

    private ImageDescriptor getImage(String fileName) {
        // File names are prefixed with icons/, giving for example icons/ic_error_msg.png.
        return UIActivator.getImageDescriptor("icons/" + fileName);
    }

    private void updateState(String filterId, boolean state) {
        // An id that matches none of these branches leaves every flag unchanged.
        if (filterId.equals(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_BASELINE)) {
            SHOW_BASELINE_SUPPRESSED_DIAGNOSTICS = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_COMMENT)) {
            SHOW_COMMENT_SUPPRESSED_DIAGNOSTICS = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_MACRO)) {
            SHOW_MACRO_SUPPRESSED_DIAGNOSTICS = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_PRAGMA)) {
            SHOW_PRAGMA_SUPPRESSED_DIAGNOSTICS = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_ERRORS)) {
            SHOW_ERROR_MESSAGES = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_INFORMATIONAL)) {
            SHOW_INFOMRATIONAL_MESSAGES = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_SUBMESSAGES)) {
            SHOW_SUBMESSAGES = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_USER)) {
            SHOW_USER_MESSAGES = state;
        } else if (filterId.equals(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_WARNINGS)) {
            SHOW_WARNING_MESSAGES = state;
        }

    }

}
