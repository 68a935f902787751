package com.zalridor.core.project;

import com.google.common.collect.Lists;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The active framework project: the one project whose results the views, markers and menu
 * commands work on. A framework project keeps its data in the <code>.qaf</code> folder of the
 * Eclipse project; the project becomes active when it is selected, and stays active until another
 * framework project is selected or it is deactivated.
 */
public final class ProjectContext {

	private static final Logger LOG = Logger.getLogger(ProjectContext.class);

	/** Folder of the framework project inside the Eclipse project. */
	public static final String QA_FOLDER = ".qaf";
	/** Settings file of the framework project inside {@link #QA_FOLDER}. */
	public static final String PROJECT_PROPERTIES = "project.properties";
	/** Key of the analysis configuration (acf) in {@link #PROJECT_PROPERTIES}. */
	private static final String CONFIGURATION_KEY = "acf";

	private static final ProjectContext instance = new ProjectContext();

	private volatile IProject project;

	private ProjectContext() {

	}

	/**
	 * The context of the active project. It is never null; its project is null while no project
	 * is active.
	 */
	public static ProjectContext getInstance() {
		return instance;
	}

	/**
	 * @return true if there is an active project and it is open
	 */
	public static boolean isProjectActive() {
		return instance.getProject() != null;
	}

	/**
	 * @return true if the given project is the active one, also while it is being closed or
	 *         deleted
	 */
	public static boolean isActiveProject(IProject project) {
		return project != null && project.equals(instance.project);
	}

	/**
	 * Makes the given framework project the active one and loads its results into the views,
	 * the diagnostics view and the editors' markers. Selecting the active project again does
	 * nothing while it is open.
	 *
	 * @param project
	 *            a framework project
	 */
	public static void setActiveProject(IProject project) {
		if (project == null || project.equals(instance.getProject())) {
			return;
		}
		LOG.debug("Activating project: " + project.getName());
		instance.project = project;
		reload();
	}

	/**
	 * Ends the active project, if any; no project is active afterwards, and the views, the
	 * diagnostics view, the editors' markers and the project labels are emptied as when the active
	 * project changes.
	 */
	public static void deactivate() {
		if (instance.project == null) {
			return;
		}
		LOG.debug("Deactivating project: " + instance.project.getName());
		instance.project = null;
		reload();
	}

	/**
	 * Loads the results of the active project (none without one) into the views, the diagnostics
	 * view and the editors' markers.
	 */
	private static void reload() {
		AnalysisResults.getInstance().refresh();
		UIUtils.updateAndRefreshFilesMessagesAndRulesViews(Lists.<String> newArrayList());

		CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
		CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent());
		// relabels the projects, so the decorator marks the new active one
		UIUtils.refreshProjectExplorerNavigator();
	}

	/**
	 * @return the active project, or null if there is none or it is no longer open
	 */
	public IProject getProject() {
		IProject current = project;
		return current != null && current.isOpen() ? current : null;
	}

	/**
	 * @return the name of the active project, or null
	 */
	public String getName() {
		IProject current = getProject();
		return current == null ? null : current.getName();
	}

	/**
	 * @return the OS path of the framework project folder (<code>&lt;project&gt;/.qaf</code>), or
	 *         null
	 */
	public String getQaProject() {
		String projectPath = getProjectPath();
		return projectPath == null ? null : new File(projectPath, QA_FOLDER).getPath();
	}

	/**
	 * @return the OS location of the active project, or null
	 */
	public String getProjectPath() {
		IProject current = getProject();
		if (current == null || current.getLocation() == null) {
			return null;
		}
		return current.getLocation().toOSString();
	}

	/**
	 * @return the OS location of the workspace
	 */
	public String getWorkspacePath() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
	}

	/**
	 * @return the analysis configuration file chosen for the active project, or null if the
	 *         project has none
	 */
	public String getConfiguration() {
		String qaProject = getQaProject();
		if (qaProject == null) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(qaProject, PROJECT_PROPERTIES))) {
			properties.load(in);
		} catch (IOException e) {
			LOG.error("Cannot read the project properties of " + qaProject, e);
			return null;
		}
		return properties.getProperty(CONFIGURATION_KEY);
	}
}
