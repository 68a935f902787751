package com.zalridor.ui.views.providers;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Used by the tree to provide information directly from the model
 * about the position of resources in the tree. Also
 * provides the labels and icons rendered in the tree view.
 */
public class PRQAWorkbenchAdapter  implements IWorkbenchAdapter {
    private WorkbenchLabelProvider provider = new WorkbenchLabelProvider();
    private IProject fProject;
	/**
	 * @see IWorkbenchAdapter
	 */
	public Object[] getChildren(Object anObject) {
		if (anObject instanceof PRQAWorkbenchAdapter) {
			try {
				// fProject must be set through setProject first; a null project fails here.
				StringBuilder logsFolder = new StringBuilder(String.valueOf(fProject.getName()));
				logsFolder.append(File.separatorChar);
				logsFolder.append("Special folder");

				Path logsFolderPath = new Path(logsFolder.toString());
				IFolder showFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(logsFolderPath);

				return showFolder.members();
			} 
			catch (CoreException e) {
				return new Object[0];
			}
		} else if (anObject instanceof IFolder) {
			try {
				return ((IFolder)anObject).members();
			} 
			catch (CoreException e) {
				return new Object[0];
			}
		}
	
		// Files and any other elements are treated as leaves.
		return new Object[0];
	}

	/**
	 * @see IWorkbenchAdapter
	 */
	public ImageDescriptor getImageDescriptor(Object anObject) {
		// The icon ignores the argument and always shows the set project.
		return ImageDescriptor.createFromImage(provider.getImage(fProject));
	}

	/**
	 * @see IWorkbenchAdapter
	 */
	public String getLabel(Object anObject) {
		// The label likewise always names the set project, whatever element is passed.
		return provider.getText(fProject);
	}

	/**
	 * @see IWorkbenchAdapter
	 */
	public Object getParent(Object anObject) {
		return null;
	}

	public void setProject(IProject fProject) {
		this.fProject = fProject;
	}

	public IProject getProject() {
		return fProject;
	}

}
