package com.zalridor.ui.menus.selection;

import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.menus.views.details.JobDetailsView;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.job.BackgroundJobDetailsListener;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.commands.IElementUpdater;

/**
 * This class is the common base for all classes serving command actions
 *
 */
public abstract class BaseCommandHandler extends AbstractHandler implements IElementUpdater {
	private static final Logger LOG = Logger.getLogger(BaseCommandHandler.class);

	/** Selection object used to get selected resource */
	protected SelectionSource selectionSource;

	/** Source files collected before the command runs */
	protected List<IResource> sourceFiles;
	/**
	 * OS-specific locations of the selected resources; empty when the whole project is meant.
	 */
	public List<String> resourcePaths;

	private List<IResource> resources;

	/**
	 * Default constructor using the given selection object
	 *
	 * @param selectionSource Selection source
	 */
	protected BaseCommandHandler(SelectionSource selectionSource) {
		this.selectionSource = selectionSource;
	}

	/**
	 * This method handles the main action of the command class
	 * <p>
	 * First it checks the preconditions.
	 * <p>
	 * Next it checks for an active project
	 * <p>
	 * After those validations it checks the selected resource(s)
	 * <p>
	 * Finally, it call the job instantiation to run
	 *
	 * @see {@link ExecutionEvent}
	 */
	@Override
	public final Object execute(ExecutionEvent event) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Run class command: " + getClass().getSimpleName());
		}
		if (!UIUtils.checkPreconditions()) {
			return null;
		}
		if (selectionSource == null) {
			LOG.error("What are you trying to analyze???");
			return null;
		}
		ProjectContext context = ProjectContext.getInstance();
		if (context.getProject() == null) {
			DialogUtils.showMessage(MenuMessages.getString(MenuMessages.menusNoActiveProjectDialogTitle),
					MenuMessages.getString(MenuMessages.menusNoActiveProjectDialogMessage), false);
			return null;
		}
		if (!prepareResources(context.getProject())) {
			return null;
		}
		try {
			PRQAWorkspaceJob job = createJob(context);

			if (job != null) {
				job.setDetailsListener(new BackgroundJobDetailsListener(JobDetailsView.ID));
				job.schedule();
			}
		} catch (Exception exception) {
			LOG.error("Exception on workspace job", exception);
		}
		return null;
	}

	/**
	 * Returns the showing status of the menu item
	 *
	 * @see {@link SelectionSource}
	 */
	@Override
	public boolean isEnabled() {
		// Drives whether the menu item is enabled; delegated entirely to the selection source.
		return selectionSource.isAvailable();
	}

	/**
	 * Collects the source files and the paths of the selected resources.
	 *
	 * @param project IProject
	 * @return false if there are no source files or no resources were given, otherwise true
	 */
	public boolean prepareResources(IProject project) {
		// Source files are checked before the selection, so with no sources the user sees the
		// message and no selection dialog opens.
		sourceFiles = SourceFileFinder.findSourceFiles(true, false);
		if (sourceFiles.isEmpty()) {
			DialogUtils.showMessage(MenuMessages.getString(MenuMessages.menusNoSourcesDialogTitle),
					MenuMessages.getString(MenuMessages.menusNoSourcesDialogMessage), false);
			return false;
		}
		resources = selectionSource.getSelectedResources();

		// Null means the selection was cancelled or empty; the command stops without a message. An
		// empty list means the whole project and continues.
		if (resources == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No resources where given as parameter!");
			}
			return false;
		}
		resourcePaths = new ArrayList<>();
		for (IResource resource : resources) {
			// Null entries are skipped, so resourcePaths may be shorter than resources.
			if (resource == null) {
				continue;
			}
			resourcePaths.add(resource.getLocation().toOSString());
		}
		return true;
	}

	/**
	 * This method must be implemented by all child classes.
	 * <p>
	 * The method must create the related job and return the job instance
	 *
	 * @see {@link PRQAWorkspaceJob}
	 */
	protected abstract PRQAWorkspaceJob createJob(ProjectContext context);
}
