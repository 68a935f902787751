/*
 * Process-wide singleton holding the full list of diagnostics for the view, together with their
 * count. setAllDiagnostics stores the list and count, sortUsingField reorders that same list in
 * place, and getDisplayedDiagnostics copies it into an array for the viewer. The display limit is
 * not applied here. DiagnosticsFilter applies it by reading
 * getUserLimitOfDiagnosticsToBeDisplayed.
 */
package com.zalridor.ui.views.diagnostic.ui;

import com.google.common.base.Strings;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiagnosticsDisplayedInDiagnosticView {

    /**
     * Shared with the "no limit" case and the count label. setAllDiagnostics and clearDiagnostics
     * update it.
     */
    public static int totalNumberOfDiagnostics = 0;

    /**
     * This limit is returned, and written back to the preferences, when no limit is stored.
     */
    private static final int defaulNumberOfDiagnosticsDisplayed = 1000;

    private List<QADiagnosticsItem> totalDiagnostics;

    public static DiagnosticsDisplayedInDiagnosticView INSTANCE = new DiagnosticsDisplayedInDiagnosticView();

    private DiagnosticsDisplayedInDiagnosticView() {
    }

    public static DiagnosticsDisplayedInDiagnosticView getInstance() {
        return INSTANCE;
    }

    public void setAllDiagnostics(List<QADiagnosticsItem> totalDiagnostics) {
        // The list is stored, not copied, so sortUsingField also reorders the caller's list.
        this.totalDiagnostics = totalDiagnostics;
        totalNumberOfDiagnostics = totalDiagnostics.size();
    }

    public List<QADiagnosticsItem> getAllDiagnostics() {
        return this.totalDiagnostics;
    }

    public QADiagnosticsItem[] getDisplayedDiagnostics() {

        if (this.totalDiagnostics == null) {

            // Before any setAllDiagnostics call the viewer gets an empty array rather than null.
            return new QADiagnosticsItem[] {};
        }

        return this.totalDiagnostics.toArray(new QADiagnosticsItem[] {});
    }

    public void clearDiagnostics() {
        this.totalDiagnostics = Collections.<QADiagnosticsItem> emptyList();
        totalNumberOfDiagnostics = 0;
    }

    /**
     * Sort the diagnostics details view depending on the field that's clicked
     * by the users.
     * 
     * @param field
     *            the diagnostic field which the users click on.
     * 
     * @param sortOrder
     *            whether to sort in ascending or descending order.
     */
    public void sortUsingField(final PRQADiagnosticField field, int sortOrder) {
        // Any sortOrder other than SORT_ASCENDING sorts descending, which is done by swapping the
        // arguments passed to field.compare.
        if (sortOrder == DiagnosticsViewProvider.SORT_ASCENDING) {
            Collections.sort(this.totalDiagnostics, new Comparator<QADiagnosticsItem>() {
                @Override
                public int compare(QADiagnosticsItem item1, QADiagnosticsItem item2) {
                    return field.compare(item1, item2);
                }
            });
        } else {
            Collections.sort(this.totalDiagnostics, new Comparator<QADiagnosticsItem>() {
                @Override
                public int compare(QADiagnosticsItem item1, QADiagnosticsItem item2) {
                    return field.compare(item2, item1);

                }
            });
        }
    }

    public int getUserLimitOfDiagnosticsToBeDisplayed() {

        String limitOfEntries = PreferencesPlugin.getStringValue("DIAGNOSTICS_ENTRIES_LIMIT");
        // Boolean.valueOf yields true only for the string "true" in any letter case, so a missing
        // or other value means a limit applies.
        boolean hasNoLimit = Boolean.valueOf(PreferencesPlugin.getStringValue("PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT"));
        if (hasNoLimit) {
            // With no limit the total count is returned, which lets DiagnosticsFilter keep every
            // element.
            return totalNumberOfDiagnostics;
        }

        if (!Strings.isNullOrEmpty(limitOfEntries)) {
            // A stored value that is not an integer makes Integer.parseInt throw
            // NumberFormatException.
            return Integer.parseInt(limitOfEntries);

        } else {
            String defaultLimit = Integer.toString(defaulNumberOfDiagnosticsDisplayed);

            // Saving the default means later calls find "1000" and take the parse branch above.
            PreferencesPlugin.setPropertyValue("DIAGNOSTICS_ENTRIES_LIMIT", defaultLimit);
            return defaulNumberOfDiagnosticsDisplayed;
        }

    }
}
