/*
 * Shows the message levels tree, with objects under each level, for the file selected in the
 * workbench. createPartControl builds the viewer with an empty input and creates a UI job;
 * partActivated checks the selection and, when getStatus() is IStatus.OK, either recomputes
 * results in a progress dialog or loads the existing tree, then schedules the job. The job picks
 * the input from the current status each time it runs and redraws the tree. Viewer and job are
 * static fields shared by all instances.
 */
package com.zalridor.ui.projectview;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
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

/**
 * Shows message levels tree with object under them
 * 
 */
@SuppressWarnings("restriction")
public class MessageLevelsView extends QACommonView {
	public static final String VIEW_ID = "com.zalridor.ui.projectview.MessageLevelsView";
	private final static String updateJobName = "Updating message levels view";
	private IMemento memento;
	private static Job uiUpdateJob;
	private static QACommonTreeView viewer;

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());

		parent.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				viewer.updateColumnWidths();
			}
		});

		viewer = new QACommonTreeView(parent, 1);

		String[] treeColumnText = { UIMessages.getString(UIMessages.QACommonTreeViewConfig_ACTIVE_COLUMN),
				UIMessages.getString(UIMessages.QACommonTreeViewConfig_TOTAL_COLUMN) };
		QACommonTreeViewConfig config = new QACommonTreeViewConfig(treeColumnText);

		viewer.initTree(config.getFields(), memento);
		viewer.setContentProvider(new QACommonTreeContentProvider());
		viewer.setLabelProvider(new QACommonTreeLabelProvider());
		// Two levels open automatically each time a new input is set.
		viewer.setAutoExpandLevel(2);
		// The tree starts empty; it is filled only when the view is activated or
		// updateMessageLevelsView runs the job.
		viewer.setInput(null);		
		
		// Make the selection available
		getSite().setSelectionProvider(viewer);
		createUIUpdateJob(updateJobName);
	}
	
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(VIEW_ID)){
			PRQAMessagesRulesDetailsView.partName = UIMessages.getString(UIMessages.MessageLevelsView_MESSAGE_DETALIS_VIEW);
			if (ProjectContext.isProjectActive()) {
				checkSelectedResources();
				// The tree is loaded only when getStatus() returns IStatus.OK after the selection check;
				// otherwise this branch leaves the view unchanged.
				if (getStatus() == IStatus.OK) {
					if (UIUtils.messageOrRuleTreeNeedsRefresh) {
						// Results are recomputed for the selected file inside a progress dialog;
						// the flag is cleared and the redraw scheduled only after update
						// returns.
						PRQAProgressDialogMonitor.ProgressDialogContext progressContext = new PRQAProgressDialogMonitor.ProgressDialogContext<Boolean>() {
							@Override
							public Boolean execute() {
								AnalysisResults.getInstance().update(false, AnalysisOptions.toResources(UIUtils.getSelectedFile()));
								UIUtils.messageOrRuleTreeNeedsRefresh = false;
								uiUpdateJob.cancel();
								uiUpdateJob.schedule();
								return true;
							}
						};
						PRQAProgressDialogMonitor.getInstance().run(updateJobName, progressContext, null, false, true, false);
					} else {
						// With no refresh pending, the tree already held by AnalysisResults is
						// used without recomputing.
						viewer.setInput(AnalysisResults.getInstance().getMessageLevelsTree());
						uiUpdateJob.cancel();
						uiUpdateJob.schedule();
					}
				}
			}
			else {
				// Without a project only the job is rescheduled, and its own status check decides
				// what the tree shows.
				uiUpdateJob.cancel();
				uiUpdateJob.schedule();
			}
			// The properties and details views are updated on every activation, whatever the
			// project state; the details view through asyncExec.
			viewer.UpdatePropertiesView();
			Display.getDefault().asyncExec(showMessageDetailsView);
		} else {
			super.partActivated(partRef);
		}
	}	

	private void createUIUpdateJob(String updateJobName) {
		uiUpdateJob = new WorkbenchJob(updateJobName) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// A closed view ends the job before the viewer is touched.
				if (viewer.getControl().isDisposed()) {
					return Status.CANCEL_STATUS;
				}
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				Tree tree = viewer.getTree();
				// The job chooses the input itself, so every run reflects the current status; any
				// status other than IStatus.OK empties the tree.
				if (MessageLevelsView.this.getStatus() == IStatus.OK) {
					viewer.setInput(AnalysisResults.getInstance().getMessageLevelsTree());
				} else {
					viewer.setInput(null);
				}
				// Redraw stays off while the tree refreshes and is restored in finally even if
				// refresh throws.
				try{
					tree.setRedraw(false);
					viewer.refresh();
				}finally{
					tree.setRedraw(true);
				} 				
				return Status.OK_STATUS;
			}
		};
		uiUpdateJob.setSystem(true);
	}

	/**
	 * Lets other code request a redraw; the job re-reads the status and the message levels tree,
	 * and cancel first drops a run still waiting so repeated calls lead to one.
	 */
	public void updateMessageLevelsView() {
		uiUpdateJob.cancel();
		uiUpdateJob.schedule();
	}	
	
}
