package com.zalridor.core.utils;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.zalridor.api.QAComponent;
import com.zalridor.api.QAComponents;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateMarkersEvent;
import com.zalridor.ui.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * The analysis components of the framework install and the file kinds they analyse. The
 * components are read from the <code>&lt;sdk&gt;/components/&lt;name&gt;-&lt;version&gt;</code>
 * folders of the install that the PRQA_SDK_LOCATION preference names.
 */
public final class ComponentRegistry {

	private static final Logger LOG = Logger.getLogger(ComponentRegistry.class);

	private static final String COMPONENTS_FOLDER = "components";
	private static final String HELP_PAGE = "doc-en_US/help/index.html";
	private static final String UPDATING_MARKERS = "Updating markers"; //$NON-NLS-1$

	/** Extensions of the C and C++ source files. */
	private static final List<String> SOURCE_EXTENSIONS = Arrays.asList("c", "cpp", "cc", "cxx", "c++");
	/** Extensions of the C and C++ header files. */
	private static final List<String> HEADER_EXTENSIONS = Arrays.asList("h", "hpp", "hh", "hxx", "h++");

	/** The time the last analysis ended, in milliseconds; 0 before the first one. */
	public static long lastAnalysisTime = 0;

	private static final ComponentRegistry instance = new ComponentRegistry();

	/** The install the components were read from; null before the first read. */
	private String loadedSdk;
	private List<QAComponent> components = new ArrayList<QAComponent>();
	/** The time of the last refresh. */
	private long refreshTime = 0;

	private ComponentRegistry() {

	}

	public static ComponentRegistry getInstance() {
		return instance;
	}

	/**
	 * @return true if the install has changed since the components were read, or an analysis has
	 *         ended or the active project's results folder has changed since the last refresh
	 */
	public synchronized boolean needsRefresh() {
		return !Objects.equal(loadedSdk, PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY)) || lastAnalysisTime > refreshTime
				|| resultsChangedSince(refreshTime);
	}

	private static boolean resultsChangedSince(long time) {
		if (!ProjectContext.isProjectActive()) {
			return false;
		}
		File results = new File(new File(ProjectContext.getInstance().getQaProject()), "results");
		File[] files = results.listFiles();
		long newest = results.lastModified();
		for (File file : files == null ? new File[0] : files) {
			newest = Math.max(newest, file.lastModified());
		}
		return newest > time;
	}

	/**
	 * Reads the components and the active project's results again and updates the markers of its
	 * files.
	 */
	public void refresh() {
		synchronized (this) {
			load();
			refreshTime = System.currentTimeMillis();
		}
		AnalysisResults.getInstance().refresh();
		UIUtils.updateAndRefreshFilesMessagesAndRulesViews(new ArrayList<String>());
		CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
		updateMarkers(SourceFileFinder.findSourceFiles(true, true), 0);
	}

	/**
	 * Replaces the markers of the given resources by those of their current results.
	 *
	 * @param resources
	 *            the resources; null entries are skipped
	 * @param work
	 *            the amount of progress work this step stands for
	 */
	public void updateMarkers(List<IResource> resources, int work) {
		List<IResource> existing = new ArrayList<IResource>();
		for (IResource resource : resources) {
			if (resource != null) {
				existing.add(resource);
			}
		}
		LOG.debug("Update markers of " + existing.size() + " resources");
		PRQAProgressDialogMonitor.subTask(UPDATING_MARKERS, work);
		if (!existing.isEmpty()) {
			CoreEventBusProvider.getEventBus().post(new StartUpdateMarkersEvent(existing, true));
		}
	}

	/**
	 * @param name
	 *            the component name, "qac" or "qacpp"
	 * @return the component, or null if the install has none of that name
	 */
	public synchronized QAComponent getComponent(String name) {
		for (QAComponent component : getComponentList()) {
			if (component.getName().equals(name)) {
				return component;
			}
		}
		return null;
	}

	/**
	 * @return the components of the install, or null if no install is set
	 */
	public synchronized QAComponents getComponents() {
		List<QAComponent> list = getComponentList();
		return Strings.isNullOrEmpty(loadedSdk) ? null : new QAComponents(list);
	}

	/**
	 * @return false for null, inaccessible, derived, hidden and team private resources and for
	 *         resources whose name starts with a dot, such as the framework project folder
	 */
	public boolean isValidResource(IResource resource) {
		if (resource == null || !resource.isAccessible() || resource.isDerived() || resource.isHidden()
				|| resource.isTeamPrivateMember()) {
			return false;
		}
		return resource.getType() == IResource.PROJECT || !resource.getName().startsWith(".");
	}

	/**
	 * @return true for the extensions of C and C++ source and header files
	 */
	public boolean isSupportedExtension(String extension) {
		return isSourceExtension(extension) || (extension != null && HEADER_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH)));
	}

	/**
	 * @return true for the extensions of C and C++ source files
	 */
	public boolean isSourceExtension(String extension) {
		return extension != null && SOURCE_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * @return true if the file is part of the active project
	 */
	public boolean isIncludedFile(IFile file) {
		return file != null && ProjectContext.isActiveProject(file.getProject()) && isValidResource(file);
	}

	private List<QAComponent> getComponentList() {
		if (!Objects.equal(loadedSdk, PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY))) {
			load();
		}
		return components;
	}

	private void load() {
		String sdk = PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY);
		List<QAComponent> found = new ArrayList<QAComponent>();
		File[] folders = Strings.isNullOrEmpty(sdk) ? null : new File(sdk, COMPONENTS_FOLDER).listFiles();
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				int dash = folder.getName().lastIndexOf('-');
				if (!folder.isDirectory() || dash <= 0) {
					continue;
				}
				File help = new File(folder, HELP_PAGE);
				found.add(new QAComponent(folder.getName().substring(0, dash), folder.getName().substring(dash + 1),
						help.isFile() ? help.getPath() : null));
			}
		}
		LOG.debug("Components of " + sdk + ": " + found.size());
		components = found;
		loadedSdk = sdk;
	}
}
