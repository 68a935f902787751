package com.zalridor.ui.views;

import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.AnalysisResults.AnalysisStatus;
import com.zalridor.core.utils.ProjectManager;
import com.zalridor.ui.UIActivator;
import com.zalridor.ui.perspective.PRQAPerspectiveFactory;
import com.zalridor.ui.utils.UIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Decorator class that adds a specific mask to projects in the workspace that
 * have source files analyzed. The mask is also added to any analyzed resource
 * in the project.
 */
public class PRQAImageDecorator extends LabelProvider implements
		ILightweightLabelDecorator {

	// Decorator icons

	/** Path to the icon for the analysis that is up to date */
	private static final String PRQA_ANALYSYS_UPTODATE_ICON = "icons/ovr/analysis_uptodate_icon_overlay.png";

	/** Path to the icon for the analysis that is out of date */
	private static final String PRQA_ANALYSYS_OUTDATED_ICON = "icons/ovr/analysis_outdated_icon_overlay.png";

	/** Path to the icon for the analysis that has errors */
	private static final String PRQA_ANALYSYS_WITH_ERRORS = "icons/ovr/analysis_with_errors_icon_overlay.png";

	/** Path to the main PRQA project overlay icon */
	private static final String PRQA_OVR_ICON = "icons/ovr/c_ovr.gif";

	/**
	 * Class constructor.
	 */
	public PRQAImageDecorator() {
		// The perspective check runs once here, when the decorator is created. decorate() reads
		// the resulting flag on every call until setUIUtilsDecorate is called again.
		setUIUtilsDecorate();
	}

	@Override
	/**
	 * Decorates the image of the application resource supplied
	 * <p>
	 * @param element the element being decorated
	 * @param decoration a decoration to store the decoration in
	 */
	public void decorate(Object element, IDecoration decoration) {
		// When the flag is false no overlay is added, so resources outside the PRQA perspective
		// stay undecorated. syncExec blocks the caller until the runnable has finished on the UI
		// thread.
		if (UIUtils.decorateEnabled)
			if (element instanceof IResource) {
				// Run the core call on the UI thread
				Display.getDefault().syncExec(
						new ResourceDecoratorRunnable((IResource) element,
								decoration));
			}
	}

	/**
	 * Checks whether the decorations must be enabled or not based on the active
	 * perspective. If the active perspective is PRQA perspective decorations
	 * have to be active, everything has to be disabled otherwise.
	 */
	public void setUIUtilsDecorate() {
		// Runs on the UI thread because the workbench's active window and page are only reported
		// there; from another thread the window lookup returns null.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				if (PlatformUI.getWorkbench() != null) {
					// A missing workbench, window or page disables decoration in the same way as a
					// non-PRQA perspective.
					if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
							&& PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow()
									.getActivePage() != null) {
						if (PRQAPerspectiveFactory.PERSPECTIVE_ID
								.equals(PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow()
										.getActivePage().getPerspective()
										.getId())) {
							UIUtils.decorateEnabled = true;
						} else {
							UIUtils.decorateEnabled = false;
						}
					} else {
						UIUtils.decorateEnabled = false;
					}
				} else {
					UIUtils.decorateEnabled = false;
				}
			}
		});
	}

	/**
	 * Sets a decoration for the file image based on the analysis status of the
	 * file
	 * <p>
	 * @param file the file being analyzed
	 * @param decoration the decoration to be set
	 */
	private void setDecorationForFileAnalysis(IFile file, IDecoration decoration) {

		// equals is called on the constants, so a null status is handled. Any status other than
		// the three below adds no overlay.
		AnalysisStatus status = AnalysisResults.getInstance().getStatus(file);

		// Check for out of date analysis
		if (AnalysisStatus.OUTDATED.equals(status))
			decoration.addOverlay(UIActivator
					.getImageDescriptor(PRQA_ANALYSYS_OUTDATED_ICON), IDecoration.BOTTOM_RIGHT);
		// Check for up to date analysis
		else if (AnalysisStatus.UP_TO_DATE.equals(status))
			decoration.addOverlay(UIActivator
					.getImageDescriptor(PRQA_ANALYSYS_UPTODATE_ICON), IDecoration.BOTTOM_RIGHT);
		// Check for analysis with errors
		else if (AnalysisStatus.WITH_ERRORS.equals(status))
			decoration.addOverlay(UIActivator
					.getImageDescriptor(PRQA_ANALYSYS_WITH_ERRORS), IDecoration.BOTTOM_RIGHT);

	}

	/**
	 * Class responsible for decorating a resource
	 */
	private class ResourceDecoratorRunnable implements Runnable {

		// Members

		/** Resource being decorated */
		private IResource resource;

		/** decoration that stores the decoration being promoted */
		private IDecoration decoration;

		// Constructor

		/**
		 * Class constructor
		 * <p>
		 * @param resource the resource being decorated
		 * @param decoration the decoration supplied
		 */
		public ResourceDecoratorRunnable(IResource resource,
				IDecoration decoration) {

			// Both values are kept for run(), which the decorator executes later on the UI thread.
			this.resource = resource;
			this.decoration = decoration;
		}

		// Public

		public void run() {

			// Check for projects

			if (resource instanceof IProject
					&& UIUtils.isQAFProject((IProject) resource)) {

				// The same icon is used for every QAF project. Its corner tells them apart: bottom
				// right when analysed, bottom left when not.
				if (ProjectManager.getInstance().isAnalysed(
						(IProject) resource)) {

					decoration.addOverlay(UIActivator
							.getImageDescriptor(PRQA_OVR_ICON), IDecoration.BOTTOM_RIGHT);
				} else {
					decoration.addOverlay(UIActivator
							.getImageDescriptor(PRQA_OVR_ICON), IDecoration.BOTTOM_LEFT);
				}
			}

			// Check for files

			else if (resource instanceof IFile) {

				// Only analysed files reach the status lookup; other files, folders and non-QAF
				// projects get no overlay.
				if (AnalysisResults.getInstance().isAnalysed(resource)) {

					setDecorationForFileAnalysis((IFile) resource, decoration);
				}
			}
		}
	}
}
