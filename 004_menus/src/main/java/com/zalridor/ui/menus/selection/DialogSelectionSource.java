/*
 * Gets resources by opening a file-selection dialog each time they are requested, keeping only
 * source files.
 */
package com.zalridor.ui.menus.selection;

import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.ui.menus.dialogs.FileSelectionDialog;
import com.zalridor.ui.menus.nls.MenuMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;

/**
 * Selection class using multi-choice dialog to get resource list
 *
 */
public class DialogSelectionSource implements SelectionSource {
	private static final String NAME = "...";
	private FileSelectionDialog dialog;
	private CommandType actionType;

	public DialogSelectionSource(FileSelectionDialog dialog, CommandType actionType) {
		this.dialog = dialog;
		this.actionType = actionType;
	}

	@Override
	public List<IResource> getSelectedResources() {
		List<IResource> selectedFiles = new ArrayList<IResource>();
		if (dialog == null) {
			return selectedFiles;
		}
		// Blocks until the dialog closes; any result other than OK returns null, which stops the
		// command in BaseCommandHandler.
		if (dialog.open() == Window.OK) {
			for (IResource file : dialog.getFileList()) {
				//Collect only source files from the selection
				if (file.getType() == IResource.FILE && ComponentRegistry.getInstance().isSourceExtension(file.getFileExtension())) {
					selectedFiles.add(file);
				}
			}
			if (selectedFiles.size() == 0) {
				DialogUtils.showMessage(MenuMessages.getString(MenuMessages.specifiedFilesWarningDialogTitle),
						actionType.getValue(), false);
				// After the warning, null aborts the command just as a cancel does.
				return null;
			}
			List<IResource> projectFiles = SourceFileFinder.getSourceFiles(ProjectContext.getInstance().getProject());

			// Picking exactly the project's source files means the whole project: with a.c and b.c
			// in the project and both ticked, the result is an empty list rather than those two
			// files.
			if (selectedFiles.containsAll(projectFiles) && projectFiles.containsAll(selectedFiles)) {
				//An empty list for no selection
				return new ArrayList<IResource>();
			}
			return selectedFiles;
		} else {
			return null;
		}
	}

	@Override
	public boolean isAvailable() {
		return ProjectContext.isProjectActive();
	}

	@Override
	public String getName() {
		return NAME;
	}

	public FileSelectionDialog getDialog() {
		return dialog;
	}
}
