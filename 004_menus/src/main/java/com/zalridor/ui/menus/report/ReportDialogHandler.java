/*
 * Report command for files picked in a dialog: a single ReportFileSelectionDialog is both the
 * selection source and the place the chosen report is read from.
 */
package com.zalridor.ui.menus.report;

import com.zalridor.ui.menus.beans.ReportBean;
import com.zalridor.ui.menus.dialogs.ReportFileSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.selection.CommandType;
import com.zalridor.ui.menus.selection.DialogSelectionSource;

import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.UIElement;

public class ReportDialogHandler extends AnalysisHandler {

	private ReportFileSelectionDialog fileSelectionDialog;

	/**
	 * The public constructor creates the dialog on the active shell and hands it to the private
	 * one, so the selection source and the field share one dialog instance.
	 */
	public ReportDialogHandler() {
		this(new ReportFileSelectionDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()));
	}

	private ReportDialogHandler(ReportFileSelectionDialog fileSelectionDialog) {
		super(new DialogSelectionSource(fileSelectionDialog, CommandType.REPORT));
		this.fileSelectionDialog = fileSelectionDialog;
	}

	@Override
	public ReportBean getReportBean() {
		return this.fileSelectionDialog.getReportBean();
	}

	@Override
	public final void updateElement(UIElement element, Map parameters) {
		element.setText(MenuMessages.getString(MenuMessages.generateReportSpecifiedFilesCommandTitle));
	}

}
