/*
 * Column that shows a diagnostic's rules in blue and opens the help page of the clicked rule.
 * update registers the inherited mouse-up listener. When this column sits at index 1, the base
 * listener measures the comma-separated rules text to find the entry under the pointer and passes
 * its position as index; otherwise index is 0. The handler picks the matching name from the
 * pipe-separated rule names.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.views.diagnostic.util.DiagnosticHelpUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Marker field "Rule".
 * 
 */
public class PRQADiagnosticRuleField extends PRQADiagnosticField {
	
	private static final Logger LOG = Logger.getLogger(PRQADiagnosticRuleField.class);
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticRuleField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerRuleField_RULE));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 60;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		return element1.getRules().compareTo(element2.getRules());
	}

	@Override
	public void update(ViewerCell cell) {
		cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
		cell.setText(((QADiagnosticsItem) cell.getElement()).getRules());
		addMouseUpEventListener(cell);
		
	}
	@Override
	protected void handleSpecificMarkerFiledMouseUpEvent(TreeItem treeItem, int column, int index) {
		QADiagnosticsItem currentItem = (QADiagnosticsItem)treeItem.getData();
		String ruleNames = "";
		if(currentItem != null){
			ruleNames = currentItem.getRuleNames();
		}
		// The -1 limit keeps trailing empty names, so "A|B|" gives three entries whose positions
		// line up with the shown rules; an item with no data splits "" into one empty name.
		String[] names = ruleNames.split("\\|", -1);
		// A position beyond the known names does nothing; for example, index 2 with "A|B" returns
		// here.
		if(index >= names.length){
			return;
		}
		String url = DiagnosticHelpUtils.formatMessageRuleNameUrl(names[index]);
		if(url == null){
			LOG.info("Wrong url!");
			return;
		}
		try {
			treeItem.setForeground(column, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			DiagnosticHelpUtils.showDiagnosticHelpView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
								url);
		} catch (PartInitException e) {
			LOG.error("Wrong url", e);
		}
	}
	
}
