/*
 * Handles marker-update events from the event bus by scheduling a workspace job. With listed
 * resources, the job deletes earlier markers on each one and, when the event marks them open,
 * recreates markers from that resource's analysis tree item. With an empty list, it visits every
 * editor of every page in every workbench window and asks the editor markers updater to refresh
 * it, but only while a project is active.
 */
package com.zalridor.ui.events;

import com.google.common.eventbus.Subscribe;
import com.zalridor.api.QATreeItem;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.marker.EditorMarkersUpdater;
import com.zalridor.ui.marker.PRQAMarkerFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class StartUpdateMarkersEventSubscriber {

	@Subscribe
	public void handleMarkersUpdate(final StartUpdateMarkersEvent event) {
		// The handler returns at once; the work runs later in this job, outside the thread that
		// posted the event.
		WorkspaceJob job = new WorkspaceJob("Updating markers") {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) {
				if (event.getResources().size() > 0) {
					for (IResource resource : event.getResources()) {
						PRQAMarkerFactory.deletePreviouslyCreatedMarkers(resource);
						// Resources marked as not open keep only the deletion, so their old
						// markers are removed and none are recreated.
						if (event.isOpen()) {
							QATreeItem treeItem = AnalysisResults.getInstance().getTreeItem(resource);
							// A resource with no tree item in the loaded results is left with no
							// markers.
							if (treeItem != null) {
								PRQAMarkerFactory.createMarkers(resource, treeItem.getDiagnostics());
							}
						}
					}
				} else {
					if (!ProjectContext.isProjectActive()) {
						// With no active project the editor-wide refresh is skipped and the job
						// ends with cancel status instead of OK.
						return Status.CANCEL_STATUS;
					}
					updateMarkersOnWorkbenchPages();
				}
				
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
	private void updateMarkersOnWorkbenchPages() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		// The null checks on windows, pages and editor references skip that level rather than
		// stopping the whole walk.
		if (windows == null) {
			return;
		}
		
		for (IWorkbenchWindow window : windows) {
			IWorkbenchPage[] pages = window.getPages();
			if (pages == null) {
				continue;
			}
			
			for (IWorkbenchPage page : pages) {
				IEditorReference[] editors = page.getEditorReferences();
				if (editors == null) {
					continue;
				}
				
				for (IEditorReference editor : editors) {
					EditorMarkersUpdater.getInstance().updateMarkersForResource(editor);
				}
			}
		}
	}

}
