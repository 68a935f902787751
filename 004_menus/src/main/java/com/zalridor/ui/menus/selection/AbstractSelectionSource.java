/*
 * Base for selection sources that follow the workbench's persisted selection. isAvailable checks a
 * structured selection through its first element, and a text selection through the file open in
 * the active editor. The subclass's matchesResource then judges the resource found. getName builds
 * a label from the same selection. ExtensionVisitor lets subclasses check whether a folder holds
 * at least one supported file.
 */
package com.zalridor.ui.menus.selection;

import com.zalridor.api.QATreeItem;
import com.zalridor.ui.UIActivator;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.ui.menus.nls.MenuMessages;
import com.zalridor.ui.utils.ResourceUtils;
import com.zalridor.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractSelectionSource implements SelectionSource {
	protected static final Logger LOG = Logger.getLogger(AbstractSelectionSource.class);

	@Override
	public List<IResource> getSelectedResources() {
		// A selected active project yields an empty list, which callers treat as the whole
		// project. An empty lookup below yields null instead, which
		// BaseCommandHandler.prepareResources takes as nothing to run on.
		if (UIUtils.isSelectionActiveProject()) {
			//An empty list for no selection
			return new ArrayList<IResource>();
		}
		List<IResource> resources = ResourceUtils.getSelectedResources();
        return resources.size() == 0 ? null : resources;
	}

	@Override
	public boolean isAvailable() {
		// With no workbench window, or a selection that is neither structured nor text, the method
		// falls through to true.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			if (UIUtils.uiPersistentSelection instanceof IStructuredSelection) {
				if (!ProjectContext.isProjectActive()) {
					return false;
				}

				// Only the first element decides, so a multi-selection is judged by whatever comes
				// first.
				Object firstElement = ((IStructuredSelection) UIUtils.uiPersistentSelection).getFirstElement();
				if (firstElement == null) {
					return false;
				}

				if (firstElement instanceof QATreeItem) {
					return true;
				}

				// Elements of other models count through the resource they adapt to, if any.
				return matchesResource(Adapters.adapt(firstElement, IResource.class));
			} else if (UIUtils.uiPersistentSelection instanceof TextSelection) {
				// The active editor's tooltip text is taken as the file's OS path and mapped to
				// its workspace file. A text selection kept after its editor closed matches nothing.
				IEditorPart editor = UIActivator.getDefault().getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				return editor != null && matchesResource(FileBuffers.getWorkspaceFileAtLocation(
						Path.fromOSString(editor.getEditorInput().getToolTipText())));
			}
		}
		return true;
	}

	/**
	 * Subclasses such as FilteredSourceSelection and SourceFolderSelection decide here which
	 * resources enable the command.
	 */
	abstract boolean matchesResource(IResource resource);

	@Override
	public String getName() {
		IStructuredSelection selection;

		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
			if (UIUtils.uiPersistentSelection instanceof IStructuredSelection) {
				selection = (IStructuredSelection) UIUtils.uiPersistentSelection;
			}
			else if (UIUtils.uiPersistentSelection instanceof TextSelection) {
				IEditorPart editor = UIActivator.getDefault().getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActiveEditor();
				// A text selection kept after its editor closed gets the generic current-selection
				// label.
				if (editor == null) {
					return MenuMessages.getString(MenuMessages.currentSelectionCurrentSelection);
				}
				return editor.getTitle();
			}
			else {
				return "";
			}
			if (selection == null) {
				return MenuMessages.getString(MenuMessages.currentSelectionCurrentSelection);
			}
			// Only a single IResource or QATreeItem gives its name; several elements or other
			// types fall through to the empty string.
			if (selection.toList().size() == 1) {
				Object element = selection.getFirstElement();
				if (element instanceof IResource) {
					return ((IResource) element).getName();
				}
				if (element instanceof QATreeItem) {
					return ((QATreeItem) element).getName();
				}
			}
		}
		return "";
	}

	/**
	 * Walks a resource tree until it meets the first file with a supported extension.
	 */
	protected static class ExtensionVisitor implements IResourceVisitor {
		private boolean found = false;
		private ComponentRegistry fileChecker;

		public ExtensionVisitor(ComponentRegistry fileChecker) {
			this.fileChecker = fileChecker;
		}

		@Override
		public boolean visit(IResource resource) {
			// After a match every further visit returns false, so no more folders are entered.
			if (found) {
				//I only care if I find at least one
				return false;
			}
			// Folders return true so accept descends into their children; among a supported and an
			// unsupported file, only the supported one sets found.
			if (resource instanceof IFolder) {
				//Keep visiting
				return true;
			}
			// Files and other non-folder resources are tested by extension and never descended
			// into.
			if (fileChecker.isSupportedExtension(resource.getFileExtension())) {
				found = true;
			}
			//Stop visiting
			return false;
		}
		public boolean hasMatch() {
			return found;
		}
	}
}
