/*
 * Turns the UI selection shared through UIUtils.uiPersistentSelection into a list of workspace
 * resources to analyze. In a structured selection, each resource expands to its source files and
 * each tree item to the resources AnalysisOptions maps it to. A text selection yields the file
 * open in the active editor. Any other selection, and an absent or empty one, gives an empty list.
 */
package com.zalridor.ui.utils;

import com.zalridor.api.QATreeItem;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.ui.UIActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Utility class for resource access.
 *
 */
public class ResourceUtils {

    private static final Logger LOG = Logger.getLogger(ResourceUtils.class);

    /**
     * Private constructor to avoid instantiation.
     */
    private ResourceUtils() {

    }

    /**
     * Gets resources that match all of the selected items in uiPersistentSelection. These resources can be later analyzed.
     *
     * @return list of selected resources.
     */
    public static List<IResource> getSelectedResources() {
        final List<IResource> selectedResources = new ArrayList<IResource>();

        // This early return hands back the immutable empty list, so callers must not add to the
        // result.
        if (UIUtils.uiPersistentSelection == null || UIUtils.uiPersistentSelection.isEmpty()) {
            return Collections.<IResource> emptyList();

        }
        ISelection sel = UIUtils.uiPersistentSelection;

        if (sel != null) {
            if (sel instanceof IStructuredSelection) {
                // Results are appended in selection order, and repeats are not removed. Items that
                // are neither resources nor tree items are skipped.
                for (Object obj : ((IStructuredSelection) sel).toList()) {
                    /* Make a transformation between the resources and file resources. */
                    if (obj instanceof IResource) {
                        selectedResources.addAll(SourceFileFinder.getSourceFiles((IResource) obj));
                    }
                    if (obj instanceof QATreeItem) {
                        selectedResources.addAll(AnalysisOptions.toResources((QATreeItem) obj));
                    }
                }
                return selectedResources;
            }
            if (sel instanceof TextSelection) {
                // The file comes from the active editor, not from the text selection itself.
                // Having no active editor or no editor input yields an empty list.
                final IEditorPart editPartForTree = UIActivator.getDefault().getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage().getActiveEditor();
                if (editPartForTree == null) {
                    return Collections.<IResource> emptyList();
                }

                IEditorInput input = editPartForTree.getEditorInput();
                if (input == null) {
                    return Collections.<IResource> emptyList();
                }

                // The editor's tooltip text is read as an operating-system path and mapped to the
                // workspace file at that location.
                String filePath = input.getToolTipText();
                IPath fullPath = Path.fromOSString(filePath);
                IFile file = FileBuffers.getWorkspaceFileAtLocation(fullPath);
                selectedResources.add(file);

                return selectedResources;
            }
        }

        // Reached for selection kinds other than structured or text; the list is still empty here
        // but, unlike the early returns, it can be modified.
        return selectedResources;
    }
}
