/*
 * Displays analysis results as a tree of files with their messages and rules beneath, using the
 * shared tree view, content provider and label provider. createPartControl builds the viewer,
 * context menu, selection provider and an open handler, then creates a UI job that redraws the
 * tree. On activation, only while the refresh flag in UIUtils is set, or whenever
 * updateFileTreeView is called, the input is replaced with the current file tree from
 * AnalysisResults and the job is rescheduled. The viewer and job are static, so all instances
 * share the last ones created.
 */
package com.zalridor.ui.projectview;

import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAMessagesRulesDetailsView;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.OpenAndLinkWithEditorHelper;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * Shows files tree with messages and rule under them
 * 
 */
@SuppressWarnings("restriction")
public class FileTreeView extends QACommonView {
	public static final String VIEW_ID = "com.zalridor.ui.projectview.FileTreeView";
	private final static String updateJobName = "Updating files view";
	private final static Logger LOG = Logger.getLogger(FileTreeView.class);
	private IMemento memento;
	/**
	 * Static and created in createPartControl; partActivated and scheduleUpdate use it, so neither
	 * may run before the part control exists.
	 */
	private static Job uiUpdateJob;
	private static QACommonTreeView viewer;
	private Object[] expandedElements;
	private TreePath[] expandedTreePaths;
	
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());

		// The listener reads the static viewer when a resize fires, so it resizes the columns of
		// whichever viewer was assigned last.
		parent.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				viewer.updateColumnWidths();
			}
		});

		viewer = new QACommonTreeView(parent, 0);

		String[] treeColumnText = { UIMessages.getString(UIMessages.QACommonTreeViewConfig_ACTIVE_COLUMN),
				UIMessages.getString(UIMessages.QACommonTreeViewConfig_TOTAL_COLUMN) };
		QACommonTreeViewConfig config = new QACommonTreeViewConfig(treeColumnText);

		// Uses the memento stored by init, which the workbench calls before this method; it is
		// null when no saved state exists.
		viewer.initTree(config.getFields(), memento);
		viewer.setContentProvider(new QACommonTreeContentProvider());
		viewer.setLabelProvider(new QACommonTreeLabelProvider());
		viewer.setAutoExpandLevel(3);
		// Without an active project the input is null, which the content provider turns into an
		// empty tree.
		if (ProjectContext.isProjectActive()) {
			viewer.setInput(AnalysisResults.getInstance().getFileTree());
		} else {
			viewer.setInput(null);
		}
		// The menu manager starts empty; registering it with the site lets menu contributions from
		// other plug-ins fill it, with the viewer as selection source.
		MenuManager menuManager = new MenuManager();
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuManager, viewer);

		// Make the selection available
		getSite().setSelectionProvider(viewer);

		new OpenAndLinkWithEditorHelper(viewer) {
			protected void activate(ISelection selection) {
				int openMethod = OpenStrategy.getOpenMethod();
				try {
					OpenStrategy.setOpenMethod(OpenStrategy.DOUBLE_CLICK);
				} finally {
					OpenStrategy.setOpenMethod(openMethod);
				}
			}

			protected void linkToEditor(ISelection selection) {
			};

			// Only FILE, FILEUPTODATE and FILEOUTOFDATE items open an editor: their data is turned
			// into AnalysisOptions and the file taken from it. Folders, messages and non-tree
			// elements are ignored, and only the first selected element is used.
			protected void open(ISelection selection, boolean activate) {
				Object element = ((IStructuredSelection) selection).getFirstElement();
				if (element instanceof QATreeItem) {
					QATreeItem treeItem = (QATreeItem) element;
					QATreeItemType itemType = treeItem.getType();
					if (itemType == QATreeItemType.FILE || itemType == QATreeItemType.FILEOUTOFDATE
							|| itemType == QATreeItemType.FILEUPTODATE) {
						AnalysisOptions data = AnalysisOptions.fromData(treeItem.getData());
						UIUtils.openFileInEditor(AnalysisOptions.getFile(data));
					}
				}
			};
		};

		createUIUpdateJob(updateJobName);
	}
	
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(VIEW_ID)){
			LOG.debug("File tree view: is on top!");
			PRQAMessagesRulesDetailsView.partName = UIMessages.getString(UIMessages.FileTreeView_FILE_DETALIS_VIEW);
			if (ProjectContext.isProjectActive()) {
				// The flag is cleared before the update so later activations skip reloading until
				// some other code sets it again.
				if (UIUtils.fileTreeNeedsRefresh) {
					UIUtils.fileTreeNeedsRefresh = false;
					scheduleUpdate();					
					LOG.debug("File tree view: schedule UI update for project:" + ProjectContext.getInstance().getName());
				}				
			} else {
				// With no project the tree is emptied and the job runs to redraw it.
				viewer.setInput(null);
				uiUpdateJob.cancel();
				uiUpdateJob.schedule();
			}
			// You should always update properties view
			viewer.UpdatePropertiesView();
			Display.getDefault().asyncExec(showMessageDetailsView);
		} else {
			super.partActivated(partRef);
		}
	}	
	
	public void updateFileTreeView(){
		scheduleUpdate();		
	}
	
	/**
	 * Reloads the file tree from AnalysisResults on the caller's thread, reopens the previously
	 * expanded paths, then reschedules the redraw job.
	 */
	private void scheduleUpdate(){
		// Captured before setInput, which replaces the whole tree and loses its expansion state,
		// and expanded again in the new tree.
		expandedElements = viewer.getExpandedElements();
		expandedTreePaths = viewer.getExpandedTreePaths();
		viewer.setInput(AnalysisResults.getInstance().getFileTree());
		for (TreePath path : expandedTreePaths) {
			viewer.expandToLevel(path, 1);
		}
		viewer.setAutoExpandLevel(3);
		// Cancelling first drops a run still waiting, so several updates in quick succession lead
		// to one redraw.
		uiUpdateJob.cancel();
		uiUpdateJob.schedule();
	}
	
	private void createUIUpdateJob(String updateJobName) {
		uiUpdateJob = new WorkbenchJob(updateJobName) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The view may have been closed between scheduling and running, so a disposed
				// control ends the job without touching it.
				if (viewer.getControl().isDisposed()) {
					return Status.CANCEL_STATUS;
				}
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				Tree tree = viewer.getTree();
				// Redraw is switched off during refresh to avoid repainting per item, and the
				// finally block turns it back on even if refresh throws.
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
	
}
