package com.zalridor.ui.views.diagnostic.ui;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QATreeItem;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.views.PRQADiagnosticsView;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;
import com.zalridor.ui.views.diagnostic.util.DiagnosticsViewConfiguration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * QA Diagnostics View provider class to be display the diagnostics. 
 */
public class DiagnosticsViewProvider{
	private static Logger LOG = Logger.getLogger(DiagnosticsViewProvider.class);
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = -1;

	private PRQADiagnosticField[] diagnosticFields;

	private PRQADiagnosticField sortField;
	/**
	 * Stays 0 until setSortField is first called, which matches neither SORT_ASCENDING nor
	 * SORT_DESCENDING, so isSortAscending reports false and refreshContents passes 0.
	 */
	private int sortDirection;

	private List<IResource> selectedFiles = Collections.emptyList();
	private List<QATreeItem> selectedMessagesOrRules = Collections.emptyList();

	/**
	 * Constructor of the DiagnosticsViewProvider class.
	 * 
	 * @param viewConfiguration
	 */
	public DiagnosticsViewProvider(DiagnosticsViewConfiguration viewConfiguration, PRQADiagnosticsView diagnosticView) {
		setDiagnosticFields(viewConfiguration.getAllFields().toArray(new PRQADiagnosticField[] {}));

	}

	/**
	 * Gets the diagnostic fields (for all the columns).
	 */
	public PRQADiagnosticField[] getDiagnosticFields() {
		return diagnosticFields;
	}

	public void setDiagnosticFields(PRQADiagnosticField[] diagnosticFields) {
		this.diagnosticFields = diagnosticFields;
	}

	public PRQADiagnosticField getPrimarySortField() {
		if (sortField != null) {
			return sortField;
		}
		// With no sort field chosen, the first column is used. An empty field array makes this
		// throw ArrayIndexOutOfBoundsException.
		return diagnosticFields[0];// the default value
	}

	public void setSortField(PRQADiagnosticField sortField) {
		// This is a reference comparison. A different column restarts at ascending, and the same
		// column again flips the sign, so 1 becomes -1 and then 1 again.
		if (this.sortField != sortField) {
			this.sortField = sortField;// selected by the user
			this.sortDirection = SORT_ASCENDING;
		} else {
			this.sortDirection = this.sortDirection * (-1);// change the sort direction
		}
	}

	/**
	 * The argument is not consulted. One direction applies to whichever field is currently the
	 * sort field.
	 */
	public boolean isSortAscending(PRQADiagnosticField sortField) {
		if (SORT_ASCENDING == this.sortDirection) {
			return true;
		}
		return false;
	}

	public QADiagnosticsItem[] getElements() {
		return DiagnosticsDisplayedInDiagnosticView.getInstance().getDisplayedDiagnostics();
	}

	/**
	 * Resorts the existing diagnostics using the primary sort field.
	 */
	public void refreshContents() {
		DiagnosticsDisplayedInDiagnosticView.getInstance().sortUsingField(getPrimarySortField(), sortDirection);
	}

	/**
	 * Update the selected resources list
	 * 
	 * @param resources
	 * 
	 * @return TRUE if the new resources should be processed
	 */
	public boolean updateSelectedResources(List<IResource> resources, List<QATreeItem> selectedMessagesOrRulesList) {
		// An empty resource list never replaces the current selection and reports no change, even
		// if the message or rule list differs.
		if (!resources.isEmpty()) {
			// A file change also takes the new message or rule list without comparing it.
			if (selectedFilesChanged(resources)) {// check if the resources did change
				selectedFiles = resources;
				selectedMessagesOrRules = selectedMessagesOrRulesList;
				return true;
			} else if (selectedMessagesOrRulesChanged(selectedMessagesOrRulesList)) {
				selectedMessagesOrRules = selectedMessagesOrRulesList;
				return true;
			}
		}
		return false;
	}

	public boolean isResourceSelected(IResource resource) {
		return selectedFiles.contains(resource);
	}

	private boolean selectedFilesChanged(List<IResource> possiblyNew) {
		// List.equals compares elements in order, so the same files in another order count as a
		// change.
		return !possiblyNew.equals(selectedFiles);
	}
	
	private boolean selectedMessagesOrRulesChanged(List<QATreeItem> possiblyNew) {
		return !possiblyNew.equals(selectedMessagesOrRules);
	}

	/**
	 * Remove all the diagnostics from the view data model.
	 */
	public void clearResults() {
		DiagnosticsDisplayedInDiagnosticView.getInstance().clearDiagnostics();
	}

	/**
	 * Collects the diagnostics of the selected files that match the selected messages or rules
	 * and hands them to the view data model.
	 */
	public void getDiagnosticsAndPrepareThemToBeDisplayedInDiagnsoticView(IProgressMonitor monitor) {
		List<QADiagnosticsItem> allDiagnostics = new LinkedList<QADiagnosticsItem>();
		
		for (IResource resource : selectedFiles) {
			LOG.debug("processDiagnostics for resource: " + resource);
			// Null entries and resources with no analysis results contribute nothing.
			if (resource == null) {
				continue;
			}
			QATreeItem treeItem = AnalysisResults.getInstance().getTreeItem(resource);
			if (treeItem == null) {
				continue;
			}
			List<QADiagnosticsItem> diagnostics = treeItem.getDiagnostics();
			for (QADiagnosticsItem diagnostic : diagnostics) {
				if (isValidForSelection(diagnostic)) {
					allDiagnostics.add(diagnostic);
				}
			}
		}

		// This replaces the view model's whole list, even with an empty one.
		DiagnosticsDisplayedInDiagnosticView.getInstance().setAllDiagnostics(allDiagnostics);
	}
	
	private boolean isValidForSelection(QADiagnosticsItem diagnostic) {
		// An empty selection means no filtering. Otherwise a diagnostic is kept when any selected
		// item's data equals its key.
		if (selectedMessagesOrRules.size() > 0) {
			for (QATreeItem item: selectedMessagesOrRules) {
				if (item.getData().equals(diagnostic.getId())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

}
