package com.zalridor.ui.menus.selection;

import com.zalridor.core.utils.ComponentRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Selection class using source file locator with filtering
 *
 */
public class FilteredSourceSelection extends AbstractSelectionSource {
	@Override
	boolean matchesResource(IResource resource) {
		ComponentRegistry registry = ComponentRegistry.getInstance();
		//Ignore "special" resources
		if (!registry.isValidResource(resource)) {
			return false;
		}
		//Anything will match on these types
		if (resource instanceof IProject) {
			return true;
		}
		// A folder matches if any file below it has a supported extension; if the visit fails,
		// whatever was found before the error decides.
		if (resource instanceof IFolder) {
			//Visit the resource's children to see if it contains any files
			ExtensionVisitor visitor = new ExtensionVisitor(registry);
			try {
				resource.accept(visitor);
			} catch (CoreException exception) {
				LOG.error("Exception while searching for source files: ", exception);
			}
			return visitor.hasMatch();
		} else { //Otherwise, it's either a file or something I don't know about.
			//Reject unsupported extensions
			if (!registry.isSupportedExtension(resource.getFileExtension())) {
				return false;
			}
			//Handle files
			if (resource instanceof IFile) {
				if (!registry.isIncludedFile((IFile) resource)) {
					return false;
				}
			}
			//Otherwise, it was a file.
			return true;
		}
	}
}
