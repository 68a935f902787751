/*
 * Baseline handler bound to a project selection source, which names its menu label.
 */
package com.zalridor.ui.menus.handlers.commands;

import com.zalridor.ui.menus.selection.ProjectSelectionSource;

public class ClassCommandHandler extends AnalysisJobHandler {
    public ClassCommandHandler() {
        super(new ProjectSelectionSource());
    }
}
