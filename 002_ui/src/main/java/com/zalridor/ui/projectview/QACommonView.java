/*
 * Serves as the base workbench view for the project views: it reacts to part activation and keeps
 * the last seen set of selected resources, so subclasses can tell whether their tree needs
 * rebuilding. checkSelectedResources compares the current selection against that set and records
 * the result in status, which subclasses read through getStatus. When the project explorer is
 * activated and the project details view is open, that view is brought to the top and refreshed on
 * the UI thread.
 */
package com.zalridor.ui.projectview;

import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAProjectDetailsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class QACommonView extends ViewPart implements IPartListener2 {
	private static final String PROJECT_EXPLORER_ID = "org.eclipse.ui.navigator.ProjectExplorer";
	public static final String VIEW_ID = "com.zalridor.ui.projectViews.QACommonView";
	/**
	 * previous selected source files
	 */
	private List<IResource> sourceFiles;
	
	/**
	 * IStatus.OK when the selected resources changed since the last check, IStatus.CANCEL when they did not.
	 */
	private int status;


	/**
	 * message details view update
	 */
	protected Runnable showMessageDetailsView = new Runnable(){
		// Subclasses queue this with asyncExec, so the details view is shown after the activation
		// event has been handled.
		public void run() {
			ViewLookup.showView("com.zalridor.ui.views.PRQAMessagesRulesDetailsView");
		}
	};
	
	/**
	 * Brings the project details view to the top and updates it
	 */
	private Runnable showProjectDetailsView = new Runnable() {
		@SuppressWarnings("restriction")
		public void run() {
			IViewPart viewPart = ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView");
			if(viewPart != null) {
				if(viewPart instanceof PRQAProjectDetailsView) {
					// Brings the details view forward in the active page before asking it to
					// reload its data.
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().bringToTop(viewPart);
					((PRQAProjectDetailsView) viewPart).updateProjectDetails();
				}
			}			    
		}
	};
	

	// method implemention come from IPartListener2
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		if(partRef.getId().equals(PROJECT_EXPLORER_ID)) {
			if(ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView") != null) {
				// Runs later on the UI thread, after the current part activation has finished.
				Display.getDefault().asyncExec(showProjectDetailsView);
			}
		}
	}
	
	public void partBroughtToTop(IWorkbenchPartReference partRef) {}
	public void partClosed(IWorkbenchPartReference partRef) {}
	public void partDeactivated(IWorkbenchPartReference partRef) {}
	public void partOpened(IWorkbenchPartReference partRef) {}
	public void partHidden(IWorkbenchPartReference partRef) {}
	public void partVisible(IWorkbenchPartReference partRef) {}
	public void partInputChanged(IWorkbenchPartReference partRef) {} 
	 
	protected int getStatus() {
		return status;
	}
	
	/**
	 * return current selected source files. Returns a copy to prevent outside edits.
	 * 
	 * @return current selected source files
	 */
	protected List<IResource> getSourceFiles() {
		if(sourceFiles == null) {
			return Collections.emptyList();
		}
		return new ArrayList<IResource>(sourceFiles);
	}
	
	/**
	 * Check and update tree status: IStatus.OK when the selected resources changed, IStatus.CANCEL when they are unchanged.
	 */
	protected void checkSelectedResources() {
        // Uses the selected file's resources when a file is selected, and otherwise every project
        // file from the analysis results.
        List<IResource> currentResources = null; 
        if(UIUtils.getSelectedFile() != null) {
            currentResources = AnalysisOptions.toResources(UIUtils.getSelectedFile());
        } else if (UIUtils.getSelectedFile() == null) {
            currentResources = AnalysisOptions.toResources(AnalysisResults.getInstance().getProjectFiles());
        }

		// The first call stores the list and reports OK. A later call with an equal list reports
		// CANCEL, and a different list replaces the stored one and reports OK. Equality is
		// List.equals, so order matters. A null current list after a stored one also counts as a
		// change and clears the stored list.
		if(sourceFiles == null && currentResources != null) {
			sourceFiles = currentResources;
			status = IStatus.OK;
			return;
		}
		if(sourceFiles != null) {
			if(sourceFiles.equals(currentResources)) {
				status = IStatus.CANCEL;
				return;
			}
			sourceFiles = currentResources;
			status = IStatus.OK;
			return;
		}
		// Reached only when nothing was stored and there is no current list.
		status = IStatus.CANCEL;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void createPartControl(Composite parent) {
	} 

}
