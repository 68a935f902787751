package com.zalridor.ui.views.job;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * Wrapper for the <code>JobDetailsListener</code>, to make sure the view is
 * updated from the UI thread.
 * This makes sure that it is safe to update items in the UI.
 * 
 */
public class BackgroundJobDetailsListener implements JobDetailsListener {
	
	/**
	 * Shared no-op listener for jobs that update no view. It holds no state.
	 */
	public final static JobDetailsListener EMPTY_LISTENER = new JobDetailsListener(){
		public void jobStarted() {}
		public void jobItemFinished(Object item) {}
		public void jobFinished() {}
	};
	
	private static Logger LOG = Logger.getLogger(BackgroundJobDetailsListener.class);
	
	private static final String ANALYZER_UI_UPDATE_JOB = "Analyser UI Update Job";
	private String viewId = null;
	private UIJobDetailsListener uiJobListener;
	private List<Object> finishedItems;
	private UIUpdateJob uiUpdateJob;
	
	/**
	 * Create the listener with the id of the view to be updated.
	 * 
	 * @param viewId
	 */
	public BackgroundJobDetailsListener(String viewId) {
		this.viewId = viewId;
		this.uiUpdateJob = createUpdateJob();
	}

	public void jobStarted() {
		// jobStarted must come before jobItemFinished, because the list is created here. Each
		// start replaces the list, so the view sees only the current run's items.
		finishedItems = new ArrayList<Object>();
		scheduleUIUpdate();
	}

	public void jobItemFinished(Object item) {
		finishedItems.add(item);
		scheduleUIUpdate();
	}

	public void jobFinished() {
		scheduleUIUpdate();
	}

	/**
	 * Several events may be served by one UI run. This loses nothing, because every run passes the
	 * whole finished list.
	 */
	void scheduleUIUpdate(){
		//The workbench may not yet be running when we try to schedule.
		//We have to ignore it in that case.
		if(PlatformUI.isWorkbenchRunning()){
			uiUpdateJob.schedule();
		}
	}

	private UIUpdateJob createUpdateJob() {
		UIUpdateJob job = new UIUpdateJob(ANALYZER_UI_UPDATE_JOB);
		// A system job is kept out of the progress views. DECORATE priority lets other jobs go
		// first.
		job.setSystem(true);
		job.setPriority(Job.DECORATE);
		return job;
	}

	private class UIUpdateJob extends WorkbenchJob {

		public UIUpdateJob(String name) {
			super(name);
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// The view is opened only on the first update. Clearing viewId stops later updates
			// from reopening it. After a PartInitException, viewId is kept, so the next update
			// tries again.
			if (uiJobListener == null && viewId != null) {
				//Create the view
				try {
					uiJobListener = (UIJobDetailsListener) PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getActivePage().showView(viewId);
					//This marks we have created the view.
					viewId = null;
				} catch (PartInitException e) {
					LOG.error(e, e);
				}
			}
			if (uiJobListener != null) {
				uiJobListener.updateItems(finishedItems);
			}
			return Status.OK_STATUS;
		}
	}
}
