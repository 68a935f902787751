/*
 * Decides which diagnostics the tree viewer shows, using a map from filter-action ids to on/off
 * switches. filter walks the viewer's elements in order and keeps those that select accepts. It
 * stops once the number kept reaches the limit read from the DiagnosticsDisplayedInDiagnosticView
 * singleton. select hides an item as soon as one switch that applies to it is false, checking
 * message level, sub-message status and suppression flags in turn. The map is held by reference,
 * so DiagnosticsViewFilterHelper.doFilter can change switches in place, and the viewer then needs
 * a refresh to apply them.
 */
package com.zalridor.ui.views.diagnostic.filters;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.jaxb.DiagnosticSuppressionFlags;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsDisplayedInDiagnosticView;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsViewFilterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DiagnosticsFilter extends ViewerFilter {

    /**
     * Keys are the TOOLBAR_ACTION_* and MENU_ACTION_* ids of DiagnosticsViewFilterHelper. A
     * missing key means that category is shown; only an explicit false hides it.
     */
    private HashMap<String, Boolean> actionMap;

    public DiagnosticsFilter(HashMap<String, Boolean> actionMap) {
        super();
        this.actionMap = actionMap;
    }

    @Override
    public Object[] filter(Viewer viewer, Object parent, Object[] elements) {

        int size = elements.length;

        // The limit is read on every call, so a new limit preference applies at the next refresh.
        // With the no-limit preference this is the total diagnostic count, and a limit of zero or
        // less keeps nothing.
        int diagNumberLimit = DiagnosticsDisplayedInDiagnosticView.getInstance()
                .getUserLimitOfDiagnosticsToBeDisplayed();
        final List<Object> filtered = new ArrayList<>(size);

        // The limit counts kept items: with a limit of 1000, elements are tested until 1000 are
        // kept, so hidden ones make room for elements past the 1000th position.
        for (int i = 0; i < size && filtered.size() < diagNumberLimit; i++) {
            Object element = elements[i];
            if (select(viewer, parent, element)) {
                filtered.add(element);
            }
        }

        return filtered.toArray();
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Every element is cast to QADiagnosticsItem, so the viewer's input must hold only such
        // items.
        QADiagnosticsItem item = (QADiagnosticsItem) element;
        QAMessageLevel level = item.getLevel();
        byte suppressionStatus = item.getSuppressionFlags();

        // Each level rule compares the item's level with a different constant, so at most one of
        // the four can hide a given item. For example, with errors=false only QA_ERROR items are
        // hidden and warnings still pass.
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_ERRORS)) {
            if (level == QAMessageLevel.QA_ERROR
                    && this.actionMap.get(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_ERRORS) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_INFORMATIONAL)) {
            if (level == QAMessageLevel.QA_INFORMATION
                    && this.actionMap.get(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_INFORMATIONAL) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_SUBMESSAGES)) {
            // This rule applies to items of any level, so a false sub-message switch hides
            // sub-message warnings even while warnings are shown.
            if (item.isSubMessage()) {
                if (this.actionMap.get(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_SUBMESSAGES) == false) {
                    return false;
                }
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_USER)) {
            if (level == QAMessageLevel.QA_USERMESSAGE
                    && this.actionMap.get(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_USER) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_WARNINGS)) {
            if (level == QAMessageLevel.QA_WARNING
                    && this.actionMap.get(DiagnosticsViewFilterHelper.TOOLBAR_ACTION_WARNINGS) == false) {
                return false;
            }
        }

        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_BASELINE)) {
            if (DiagnosticSuppressionFlags.isBaseline(suppressionStatus)
                    && this.actionMap.get(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_BASELINE) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_COMMENT)) {
            if (DiagnosticSuppressionFlags.isComment(suppressionStatus)
                    && this.actionMap.get(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_COMMENT) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_MACRO)) {
            if (DiagnosticSuppressionFlags.isMacro(suppressionStatus)
                    && this.actionMap.get(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_MACRO) == false) {
                return false;
            }
        }
        if (this.actionMap.containsKey(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_PRAGMA)) {
            if (DiagnosticSuppressionFlags.isPragma(suppressionStatus)
                    && this.actionMap.get(DiagnosticsViewFilterHelper.MENU_ACTION_SUPPRESS_PRAGMA) == false) {
                return false;
            }
        }

        return true;
    }

    public HashMap<String, Boolean> getActionMap() {
        return this.actionMap;
    }

    public void setActionMap(HashMap<String, Boolean> actionMap) {
        this.actionMap = actionMap;
    }
}
