package com.zalridor.core.utils;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAFile;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.jaxb.DiagnosticSuppressionFlags;
import com.zalridor.jaxb.QARuleGrouping;
import com.zalridor.jaxb.QARuleGrouping.QARuleGroupEntry;
import com.zalridor.jaxb.QARuleGrouping.QARuleGroupEntry.Rule;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.messages.UIMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Holds the analysis results of the active project and the three trees the views show: the file
 * tree, the message-levels tree and the rule-groups tree.
 * <p>
 * The results are put here by the result manager
 * ({@link QaApiProvider#getResultManager()}). File and folder nodes carry their OS path as data,
 * message nodes their message id, rule nodes their rule id and component nodes their folder name
 * ("qac-9.9.0"). The file tree's root holds one node for the project, which holds the folders and
 * files. The message-levels and rule-groups trees show the diagnostics of the files chosen by the
 * last {@link #update(boolean, List)} (all files when none are chosen).
 */
public class AnalysisResults {

	/**
	 * The state of an analysed file.
	 */
	public enum AnalysisStatus {
		/** The file changed since its analysis. */
		OUTDATED,
		/** The file is unchanged since its analysis. */
		UP_TO_DATE,
		/** The file is unchanged, but its analysis met parse errors. */
		WITH_ERRORS
	}

	private static final Logger LOG = Logger.getLogger(AnalysisResults.class);

	private static final AnalysisResults INSTANCE = new AnalysisResults();

	private String projectPath = "";
	private String projectName = "";
	/** Results by the file's OS path. */
	private Map<String, QAFile> files = Collections.emptyMap();
	private QARuleGrouping ruleGrouping = new QARuleGrouping();

	private volatile QATreeItem fileTree = new QATreeItem(null, QATreeItemType.FOLDER, "", "");
	private volatile Map<String, QATreeItem> fileItems = Collections.emptyMap();
	private volatile QATreeItem messageLevelsTree = new QATreeItem(null, QATreeItemType.FOLDER, "", "");
	private volatile QATreeItem ruleGroupsTree = new QATreeItem(null, QATreeItemType.FOLDER, "", "");

	private AnalysisResults() {
	}

	public static AnalysisResults getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the framework install folder (the SDK location preference)
	 */
	public static String getInstallDirectory() {
		return PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY);
	}

	/**
	 * Takes the results read for a project and builds all trees from them.
	 *
	 * @param path
	 *            the project's OS location
	 * @param name
	 *            the project name
	 * @param results
	 *            the results of the analysed files
	 * @param grouping
	 *            the project's rule configuration
	 */
	public synchronized void setResults(String path, String name, List<QAFile> results, QARuleGrouping grouping) {
		Map<String, QAFile> byPath = new LinkedHashMap<String, QAFile>();
		for (QAFile file : results) {
			byPath.put(file.getPath(), file);
		}
		projectPath = path;
		projectName = name;
		files = byPath;
		ruleGrouping = grouping;
		LOG.debug("Results set for " + byPath.size() + " files of project " + name);
		update(true, Collections.<IResource> emptyList());
	}

	/**
	 * Reads the results of the active project again, or clears them when no project is active.
	 */
	public void refresh() {
		if (ProjectContext.isProjectActive()) {
			ProjectContext context = ProjectContext.getInstance();
			QaApiProvider.getInstance().getResultManager().loadResults(context.getProjectPath(), context.getName());
		} else {
			clear();
		}
	}

	/**
	 * Drops all results and empties the trees.
	 */
	public synchronized void clear() {
		projectPath = "";
		files = Collections.emptyMap();
		ruleGrouping = new QARuleGrouping();
		update(true, Collections.<IResource> emptyList());
	}

	/**
	 * Builds all trees again for the files of the given options, advancing the running progress
	 * dialog by the given work.
	 */
	public void load(AnalysisOptions options, int work) {
		update(true, options.getResources());
		PRQAProgressDialogMonitor.subTask(String.format(ConvertProjectToQaProjectWizardMessages.getString(
				ConvertProjectToQaProjectWizardMessages.ConvertProjectToQaProjectWizard_GETTING_DIAGNOSTICS_FOR),
				projectName), work);
	}

	/**
	 * Builds the message-levels and rule-groups trees for the diagnostics of the given resources
	 * (of all files when the list holds none).
	 *
	 * @param buildFileTree
	 *            true to build the file tree again as well
	 * @param resources
	 *            files, or folders whose files are taken
	 */
	public synchronized void update(boolean buildFileTree, List<IResource> resources) {
		if (buildFileTree) {
			buildFileTree();
		}
		List<String> scope = new ArrayList<String>();
		for (IResource resource : resources) {
			if (resource != null && resource.getLocation() != null) {
				scope.add(resource.getLocation().toOSString());
			}
		}
		List<QAFile> selected = new ArrayList<QAFile>();
		for (QAFile file : files.values()) {
			if (scope.isEmpty() || isInScope(file.getPath(), scope)) {
				selected.add(file);
			}
		}
		buildMessageTrees(selected);
	}

	private static boolean isInScope(String path, List<String> scope) {
		for (String folder : scope) {
			if (path.equals(folder) || path.startsWith(folder + File.separator)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the file tree from the project's source files and the analysed files.
	 */
	private void buildFileTree() {
		QATreeItem root = new QATreeItem(null, QATreeItemType.FOLDER, projectName, "");
		Map<String, QATreeItem> items = new HashMap<String, QATreeItem>();
		TreeSet<String> paths = new TreeSet<String>(files.keySet());
		if (!projectPath.isEmpty()) {
			// the active project's source and header files, analysed or not
			for (IResource source : SourceFileFinder.findSourceFiles(true, true)) {
				if (source.getLocation() != null && isInScope(source.getLocation().toOSString(), Collections.singletonList(projectPath))) {
					paths.add(source.getLocation().toOSString());
				}
			}
		}
		if (!paths.isEmpty()) {
			QATreeItem project = new QATreeItem(root, QATreeItemType.FOLDER, projectName, projectPath);
			items.put(projectPath, project);
			for (String path : paths) {
				addFileItem(project, items, path);
			}
		}
		fileItems = items;
		fileTree = root;
	}

	private void addFileItem(QATreeItem project, Map<String, QATreeItem> items, String path) {
		IPath relative = new Path(path).makeRelativeTo(new Path(projectPath));
		List<QATreeItem> parents = new ArrayList<QATreeItem>();
		parents.add(project);
		QATreeItem parent = project;
		IPath folder = new Path(projectPath);
		for (int i = 0; i < relative.segmentCount() - 1; i++) {
			folder = folder.append(relative.segment(i));
			QATreeItem item = items.get(folder.toOSString());
			if (item == null) {
				item = new QATreeItem(parent, QATreeItemType.FOLDER, relative.segment(i), folder.toOSString());
				items.put(folder.toOSString(), item);
			}
			parents.add(item);
			parent = item;
		}
		QAFile results = files.get(path);
		QATreeItemType type = QATreeItemType.FILE;
		if (results != null) {
			type = getStatus(results) == AnalysisStatus.OUTDATED ? QATreeItemType.FILEOUTOFDATE
					: QATreeItemType.FILEUPTODATE;
		}
		QATreeItem item = new QATreeItem(parent, type, relative.lastSegment(), path);
		items.put(path, item);
		if (results != null) {
			item.getDiagnostics().addAll(results.getDiagnostics());
			int active = countActive(results.getDiagnostics());
			item.addCounts(active, results.getDiagnostics().size());
			for (QATreeItem folderItem : parents) {
				folderItem.addCounts(active, results.getDiagnostics().size());
			}
		}
	}

	private static int countActive(List<QADiagnosticsItem> diagnostics) {
		int active = 0;
		for (QADiagnosticsItem diagnostic : diagnostics) {
			if (isActive(diagnostic)) {
				active++;
			}
		}
		return active;
	}

	/**
	 * A diagnostic is active when no kind of suppression applies to it.
	 */
	private static boolean isActive(QADiagnosticsItem diagnostic) {
		byte flags = diagnostic.getSuppressionFlags();
		return !DiagnosticSuppressionFlags.isSuppressed(flags) && !DiagnosticSuppressionFlags.isPartiallySuppressed(flags);
	}

	/**
	 * Builds the message-levels tree (component, level, message) and the rule-groups tree (group,
	 * rule, message) for the diagnostics of the given files.
	 */
	private void buildMessageTrees(List<QAFile> selected) {
		// component -> level -> message id -> diagnostics
		Map<String, Map<QAMessageLevel, Map<String, List<QADiagnosticsItem>>>> byComponent = new TreeMap<String, Map<QAMessageLevel, Map<String, List<QADiagnosticsItem>>>>();
		Map<String, List<QADiagnosticsItem>> byMessage = new HashMap<String, List<QADiagnosticsItem>>();
		for (QAFile file : selected) {
			Map<QAMessageLevel, Map<String, List<QADiagnosticsItem>>> levels = byComponent.get(file.getComponent());
			if (levels == null) {
				levels = new TreeMap<QAMessageLevel, Map<String, List<QADiagnosticsItem>>>();
				byComponent.put(file.getComponent(), levels);
			}
			for (QADiagnosticsItem diagnostic : file.getDiagnostics()) {
				Map<String, List<QADiagnosticsItem>> messages = levels.get(diagnostic.getLevel());
				if (messages == null) {
					messages = new TreeMap<String, List<QADiagnosticsItem>>();
					levels.put(diagnostic.getLevel(), messages);
				}
				add(messages, diagnostic);
				add(byMessage, diagnostic);
			}
		}

		QATreeItem levelsRoot = new QATreeItem(null, QATreeItemType.FOLDER, "", "");
		for (Map.Entry<String, Map<QAMessageLevel, Map<String, List<QADiagnosticsItem>>>> component : byComponent.entrySet()) {
			String folder = component.getKey();
			QATreeItem componentItem = new QATreeItem(levelsRoot, QATreeItemType.FOLDER,
					folder.indexOf('-') > 0 ? folder.substring(0, folder.lastIndexOf('-')) : folder, folder);
			for (Map.Entry<QAMessageLevel, Map<String, List<QADiagnosticsItem>>> level : component.getValue().entrySet()) {
				QATreeItem levelItem = createLevelItem(componentItem, level.getKey());
				for (List<QADiagnosticsItem> diagnostics : level.getValue().values()) {
					QATreeItem message = addMessageItem(levelItem, diagnostics.get(0).getId(), diagnostics);
					componentItem.addCounts(message.getActiveCount(), message.getTotalCount());
				}
			}
		}

		QATreeItem groupsRoot = new QATreeItem(null, QATreeItemType.FOLDER, "", "");
		for (QARuleGroupEntry group : ruleGrouping.getGroups()) {
			QATreeItem groupItem = new QATreeItem(groupsRoot, QATreeItemType.FOLDER, group.getName(), group.getName());
			for (Rule rule : group.getRules()) {
				QATreeItem ruleItem = new QATreeItem(groupItem, QATreeItemType.FOLDER,
						rule.getNumber() + " " + rule.getText(), rule.getId());
				for (String messageId : rule.getMessages()) {
					List<QADiagnosticsItem> diagnostics = byMessage.get(messageId);
					addMessageItem(ruleItem, messageId,
							diagnostics == null ? Collections.<QADiagnosticsItem> emptyList() : diagnostics);
				}
				groupItem.addCounts(ruleItem.getActiveCount(), ruleItem.getTotalCount());
			}
		}
		messageLevelsTree = levelsRoot;
		ruleGroupsTree = groupsRoot;
	}

	private static void add(Map<String, List<QADiagnosticsItem>> map, QADiagnosticsItem diagnostic) {
		List<QADiagnosticsItem> list = map.get(diagnostic.getId());
		if (list == null) {
			list = new ArrayList<QADiagnosticsItem>();
			map.put(diagnostic.getId(), list);
		}
		list.add(diagnostic);
	}

	private static QATreeItem createLevelItem(QATreeItem parent, QAMessageLevel level) {
		switch (level) {
		case QA_INFORMATION:
			return new QATreeItem(parent, QATreeItemType.INFORMATION,
					UIMessages.getString(UIMessages.QACommonTreeView_INFORMATION), level.value());
		case QA_WARNING:
			return new QATreeItem(parent, QATreeItemType.WARNING,
					UIMessages.getString(UIMessages.QACommonTreeView_WARNING), level.value());
		case QA_ERROR:
			return new QATreeItem(parent, QATreeItemType.ERROR,
					UIMessages.getString(UIMessages.QACommonTreeView_ERROR), level.value());
		default:
			return new QATreeItem(parent, QATreeItemType.USERMESSAGE,
					UIMessages.getString(UIMessages.QACommonTreeView_USERMESSAGE), level.value());
		}
	}

	/**
	 * Adds a message node named by the message text (the id when no diagnostic has it) and adds its
	 * counts to the parent.
	 */
	private static QATreeItem addMessageItem(QATreeItem parent, String messageId, List<QADiagnosticsItem> diagnostics) {
		String text = diagnostics.isEmpty() ? messageId : diagnostics.get(0).getMessage();
		QATreeItem message = new QATreeItem(parent, QATreeItemType.MESSAGE, text, messageId);
		message.addCounts(countActive(diagnostics), diagnostics.size());
		parent.addCounts(message.getActiveCount(), message.getTotalCount());
		return message;
	}

	/**
	 * @return the root of the file tree; its only child is the project, when results are loaded
	 */
	public QATreeItem getFileTree() {
		return fileTree;
	}

	public QATreeItem getMessageLevelsTree() {
		return messageLevelsTree;
	}

	/**
	 * @return the root of the rule-groups tree
	 */
	public QATreeItem getRuleGroupsTree() {
		return ruleGroupsTree;
	}

	/**
	 * @return the file tree node of a file or folder, or null
	 */
	public QATreeItem getTreeItem(IResource resource) {
		if (resource == null || resource.getLocation() == null) {
			return null;
		}
		return fileItems.get(resource.getLocation().toOSString());
	}

	/**
	 * @return the project node of the file tree (the root when no results are loaded)
	 */
	public QATreeItem getProjectFiles() {
		QATreeItem root = fileTree;
		return root.getChildren().isEmpty() ? root : root.getChildren().get(0);
	}

	/**
	 * @return the file nodes at or below the given node
	 */
	public List<QATreeItem> getFiles(QATreeItem item) {
		List<QATreeItem> result = new ArrayList<QATreeItem>();
		collect(item, result, QATreeItemType.FILE, QATreeItemType.FILEUPTODATE, QATreeItemType.FILEOUTOFDATE);
		return result;
	}

	/**
	 * @return the message nodes at or below a message-levels or rule-groups node, whose data the
	 *         diagnostics' message ids are matched with
	 */
	public List<QATreeItem> getMessages(QATreeItem item) {
		List<QATreeItem> result = new ArrayList<QATreeItem>();
		collect(item, result, QATreeItemType.MESSAGE);
		return result;
	}

	private static void collect(QATreeItem item, List<QATreeItem> result, QATreeItemType... types) {
		for (QATreeItemType type : types) {
			if (item.getType() == type) {
				result.add(item);
			}
		}
		for (QATreeItem child : item.getChildren()) {
			collect(child, result, types);
		}
	}

	/**
	 * @return the rules that cover a message id (an empty list when none does)
	 */
	public List<Rule> getRules(String messageId) {
		List<Rule> rules = new ArrayList<Rule>();
		for (QARuleGroupEntry group : ruleGrouping.getGroups()) {
			for (Rule rule : group.getRules()) {
				if (rule.getMessages().contains(messageId)) {
					rules.add(rule);
				}
			}
		}
		return rules;
	}

	/**
	 * @return the rule with the given id, or null
	 */
	public Rule getRule(String id) {
		for (QARuleGroupEntry group : ruleGrouping.getGroups()) {
			for (Rule rule : group.getRules()) {
				if (rule.getId().equals(id)) {
					return rule;
				}
			}
		}
		return null;
	}

	/**
	 * @return the results of the file with the given OS path, or null
	 */
	public QAFile findFile(String path) {
		return files.get(path);
	}

	/**
	 * @return true when results are loaded for the resource
	 */
	public boolean isAnalysed(IResource resource) {
		return resource != null && resource.getLocation() != null
				&& files.containsKey(resource.getLocation().toOSString());
	}

	/**
	 * @return the state of the file's analysis, or null when it has no results
	 */
	public AnalysisStatus getStatus(IFile file) {
		QAFile results = file.getLocation() == null ? null : files.get(file.getLocation().toOSString());
		return results == null ? null : getStatus(results);
	}

	/**
	 * A file is out of date when its modification time differs from the one it was analysed with.
	 */
	private static AnalysisStatus getStatus(QAFile results) {
		if (new File(results.getPath()).lastModified() != results.getTimestamp()) {
			return AnalysisStatus.OUTDATED;
		}
		return results.hasParseErrors() ? AnalysisStatus.WITH_ERRORS : AnalysisStatus.UP_TO_DATE;
	}
}
