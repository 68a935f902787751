/*
 * Answers the isSelectionActiveProjectOrFile property for Eclipse expression tests from the
 * selection SelectionTracker last recorded, and ignores the receiver, arguments and expected
 * value. It yields true when the file view holds the selection or no selected project is inactive,
 * and false for any other property.
 */
package com.zalridor.ui.menus.testers;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.selection.SelectionTracker;
import com.zalridor.ui.utils.UIUtils;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;

public class ActiveProjectOrFileTester extends PropertyTester {
    private static final String selectionPropertyName = "isSelectionActiveProjectOrFile";

    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
        boolean result = false;

        if (selectionPropertyName.equals(property)) {

            if (SelectionTracker.lastStructuredSelection == null) {
                result = false;
            } else if (UIUtils.isFileViewSelection) {
                result = true;
            } else {
                // every selected project has to be the active one
                result = true;
                // Only projects are checked, so non-project items, or an empty selection, leave
                // the result true.
                for (Object item : SelectionTracker.lastStructuredSelection.toList()) {
                    if ((item instanceof IProject) && !ProjectContext.isActiveProject((IProject) item)) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }
}
