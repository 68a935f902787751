package com.zalridor.ui.menus.selection;

import com.zalridor.core.utils.ComponentRegistry;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class SourceFolderSelection extends AbstractSelectionSource {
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
		// A folder matches only if some file below it has a supported extension; a failed visit is
		// logged and the partial result used.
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
			//Otherwise, it was a file.
			return true;
		}
	}
}
