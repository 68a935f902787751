/*
 * Listens to workbench selection changes and copies them into static state in UIUtils and in this
 * class, choosing a branch by the kind of part that fired. Navigator and project explorer
 * selections record the structured selection and, for a resource, store its name and activate its
 * project. File tree selections set the selected file and clear the message or rule selection.
 * Message-level and rule-group views set the selected message or rule. Editors record their
 * selection, their title and their file's project.
 */
package com.zalridor.ui.selection;

import com.google.common.base.Strings;
import com.zalridor.api.QATreeItem;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.projectview.FileTreeView;
import com.zalridor.ui.projectview.MessageLevelsView;
import com.zalridor.ui.projectview.RuleGroupsView;
import com.zalridor.ui.utils.UIUtils;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.navigator.ResourceNavigator;

public class SelectionTracker implements ISelectionListener {

	/**
	 * Updated only by the navigator and project explorer branch, so selections in other parts
	 * leave the previous value in place.
	 */
	public static IStructuredSelection lastStructuredSelection = null;

	private static final Logger LOG = Logger.getLogger(SelectionTracker.class);
	
	@Override
	public void selectionChanged(IWorkbenchPart activePart, ISelection uiPersistentSelection) {
		if (activePart instanceof ResourceNavigator || activePart instanceof ProjectExplorer) {
			
			if (uiPersistentSelection instanceof IStructuredSelection) {
				IStructuredSelection selection = (IStructuredSelection) uiPersistentSelection;
				lastStructuredSelection = selection;
				UIUtils.uiPersistentSelection = selection;
				// A resource-view selection always resets the file-view flag, even when the first
				// element is not a resource.
				UIUtils.isFileViewSelection = false;
				Object firstElement = selection.getFirstElement();
				if (firstElement instanceof IResource) {
					LOG.debug("Selection instance of IResource");
					setCurrentSelectionName(((IResource) firstElement).getName());
					activateProject((IResource) firstElement);
				}
			}
			
		} else if (activePart instanceof FileTreeView) {
			
			if (uiPersistentSelection instanceof IStructuredSelection) {
				IStructuredSelection selection = (IStructuredSelection) uiPersistentSelection;
				UIUtils.uiPersistentSelection = selection;
				UIUtils.isFileViewSelection = false;
				
				// The flag becomes true only for a non-empty file-tree selection; an empty one
				// leaves it false.
				if (!selection.isEmpty()) {
					UIUtils.isFileViewSelection = true;
				}
				
				Object firstElement = selection.getFirstElement();
				if (firstElement instanceof QATreeItem) {
					LOG.debug("Selection instance of QATreeItem");
					// The setter is skipped when the same item is selected again, so reselecting a
					// file does not store it a second time.
					if (UIUtils.getSelectedFile() == null || !UIUtils.getSelectedFile().equals(firstElement)) {
						UIUtils.setSelectedFile((QATreeItem) firstElement);
					}
					// A new file choice clears the message or rule picked earlier in the other
					// views.
					UIUtils.selectedMessageOrRule = null;
					setCurrentSelectionName(UIUtils.getSelectedFile().getName());
				}
			}
			
		} else if (activePart instanceof MessageLevelsView || activePart instanceof RuleGroupsView) {
			
			LOG.debug("Selection instance of MessageLevelsView or RuleGroupsView");
			// Any other first element, including null for an empty selection, leaves the
			// previously selected message or rule unchanged.
			Object firstElement = ((IStructuredSelection) uiPersistentSelection).getFirstElement();
			if (firstElement instanceof QATreeItem) {
				UIUtils.selectedMessageOrRule = (QATreeItem) firstElement;
			}
			
		} else if (activePart instanceof EditorPart) {
			
			// The editor's selection is stored as given and need not be a structured selection.
			UIUtils.uiPersistentSelection = uiPersistentSelection;
			UIUtils.isFileViewSelection = false;
			
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (activePage != null) {
				setCurrentSelectionName(activePage.getActiveEditor().getTitle());
			}
			// ResourceUtil.getFile gives null for editor inputs that are not workspace files, and
			// activateProject returns early in that case.
			activateProject(ResourceUtil.getFile(((EditorPart) activePart).getEditorInput()));
		}
	}

	/**
	 * Makes the project of the selected resource the active one if it is a framework project.
	 */
	private void activateProject(IResource resource) {
		if (resource == null) {
			return;
		}
		IProject project = resource.getProject();
		// Only open projects that pass the framework-project check become active; other selections
		// leave the active project as it was.
		if (project != null && project.isOpen() && UIUtils.isQAFProject(project)) {
			ProjectContext.setActiveProject(project);
		}
	}

	/**
	 * Sets a name which allows to recognize if selection has been changed
	 */
	private void setCurrentSelectionName(String name) {
		String currentSelectionName = PreferencesPlugin.getStringValue("CURRENT_SELECTION_NAME");
		// The preference is written only when the name changes or nothing is stored yet: with
		// "main.c" stored, selecting "main.c" writes nothing, while selecting "util.c" writes and
		// logs the new name.
		if (Strings.isNullOrEmpty(currentSelectionName) || !currentSelectionName.equals(name)) {
			PreferencesPlugin.setPropertyValue("CURRENT_SELECTION_NAME", name);
			LOG.debug("New selection name: " + name);
		}
	}

}
