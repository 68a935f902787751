/*
 * Shows the rule groups tree from the analysis results in a workbench view and keeps it current as
 * the view is activated. init prepares the active and total column headers and the UI update job,
 * and createPartControl then builds the tree with type 2. On activation the selection is checked,
 * the analysis results may be recomputed under a progress dialog, and one UI job sets the new
 * input and refreshes. The viewer and the job are static, so every instance of the view shares
 * them.
 */
package com.zalridor.ui.projectview;

import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAMessagesRulesDetailsView;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.progress.WorkbenchJob;

public class RuleGroupsView extends QACommonView{

	 public static final String VIEW_ID = "com.zalridor.ui.projectview.RuleGroupsView"; 
	
	private QACommonTreeViewConfig viewConfig;
	private IMemento memento;
	/**
	 * Shared by all instances; each createPartControl call replaces it.
	 */
	private static QACommonTreeView viewer;

	private static Job uiUpdateJob;
	private static final String updateJobName = "Updating rule groups view"; 

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
		String[] columnHeaders = new String[]{
				UIMessages.getString(UIMessages.RuleTreeViewConfig_ACTIVE_COLUMN),
				UIMessages.getString(UIMessages.RuleTreeViewConfig_TOTAL_COLUMN)
		};
		this.viewConfig = new QACommonTreeViewConfig(columnHeaders);
		// The job must exist before any activation or updateRuleGroupsView call, since both use it
		// without a null check.
		createUIUpdateJob(updateJobName);
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());

		parent.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Update tree columns widths while main window of Eclipse is resizing
				viewer.updateColumnWidths();
			}
		});
		
		// 2 is the rule groups tree type
		viewer = new QACommonTreeView(parent, 2);
		viewer.initTree(viewConfig.getFields(), memento);
		viewer.setContentProvider(new QACommonTreeContentProvider());
		viewer.setLabelProvider(new QACommonTreeLabelProvider());
		// New input is expanded two levels deep.
		viewer.setAutoExpandLevel(2);
		getSite().setSelectionProvider(viewer);
		// The tree starts empty and gets its content on activation.
		viewer.setInput(null);
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		if(partRef.getId().equals(RuleGroupsView.VIEW_ID)) {
			// Gives the details view the rule-groups title while this view is active.
			PRQAMessagesRulesDetailsView.partName = UIMessages.getString(UIMessages.RuleGroupsView_RULE_GROUPS_DETALIS_VIEW);
			if(ProjectContext.isProjectActive()) {
				checkSelectedResources();
				// Only a changed selection rebuilds the tree; an unchanged one keeps the current
				// input.
				if(getStatus() == IStatus.OK) {
					// Update rule groups tree
					if (UIUtils.messageOrRuleTreeNeedsRefresh) {
						PRQAProgressDialogMonitor.ProgressDialogContext<Boolean> progressContext= new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {
							@Override
							public Boolean execute() {
								AnalysisResults.getInstance().update(false, AnalysisOptions.toResources(UIUtils.getSelectedFile()));
								UIUtils.messageOrRuleTreeNeedsRefresh = false;
								// Cancel followed by schedule drops any pending run, so a burst of
								// requests leads to one update.
								uiUpdateJob.cancel();
								uiUpdateJob.schedule();
								return true;
							}
						};
						PRQAProgressDialogMonitor
								.getInstance()
								.run(updateJobName,
										progressContext, null, false, true, false);
					} else {
						viewer.setInput(AnalysisResults.getInstance().getRuleGroupsTree());
						uiUpdateJob.cancel();
						uiUpdateJob.schedule();
					}
				}
			} else {
				// Without an active project the job still runs and sets the input from the status
				// of the last check.
				uiUpdateJob.cancel();
				uiUpdateJob.schedule();
			}
			// Update PropertiesView to be sure that the view is populated
			viewer.UpdatePropertiesView();
			Display.getDefault().asyncExec(showMessageDetailsView);
		} else {
			super.partActivated(partRef);
		}
	}
	
	private void createUIUpdateJob(String name) {
		uiUpdateJob = new WorkbenchJob(name) {

			@Override
			public IStatus runInUIThread(IProgressMonitor uiUpdateMonitor) {
				// The job may run after the view has closed, so a disposed control ends it.
				if (viewer.getControl().isDisposed()) {
					return Status.CANCEL_STATUS;
				}
				if (uiUpdateMonitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				Tree tree = viewer.getTree();
				if (getStatus() == IStatus.OK) {
					viewer.setInput(AnalysisResults.getInstance()
							.getRuleGroupsTree());
				} else {
					viewer.setInput(null);
				}
				try {
					// Redraw stays off during the refresh to avoid repeated painting. The finally
					// block turns it back on even if refresh throws, and refresh also rebuilds the
					// details view.
					tree.setRedraw(false);
					viewer.refresh();
				} finally {
					tree.setRedraw(true);
				}

				return Status.OK_STATUS;
			}
		};

		// A system job is kept out of the progress views.
		uiUpdateJob.setSystem(true);
	}
	
	public void updateRuleGroupsView() {
		uiUpdateJob.cancel();
		uiUpdateJob.schedule();
	}
}
