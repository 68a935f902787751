/*
 * Project-wide report command: it uses the project as its selection source, asks the user to pick
 * a report in a ReportSelectionDialog, and titles the menu item with the selection name.
 */
package com.zalridor.ui.menus.report;

import com.zalridor.ui.menus.beans.ReportBean;
import com.zalridor.ui.menus.dialogs.ReportSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.ProjectSelectionSource;

import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.menus.UIElement;

public class ProjectReportHandler extends AnalysisHandler {

	public ProjectReportHandler() {
		super(new ProjectSelectionSource());
	}

	@Override
	public ReportBean getReportBean() {
		ReportSelectionDialog reportDialog =
				new ReportSelectionDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());

		int answer = reportDialog.open();
		// Any answer other than OK, such as cancelling, returns null, which makes createJob stop
		// without running a report.
		if (answer == SelectionDialog.OK) {
			return reportDialog.getReportBean();
		}

		return null;
	}

	@Override
	public final void updateElement(UIElement element, Map parameters) {
		element.setText(String.format(
				MenuMessages.getString(MenuMessages.generateReportCommandTitle), selectionSource.getName()));
	}

}
