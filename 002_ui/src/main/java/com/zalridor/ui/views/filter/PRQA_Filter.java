/*
 * Hides elements of a JFace viewer only while the active workbench page shows the PRQA
 * perspective; otherwise every element is shown. Under that perspective, files are shown only when
 * ResourceSupport supports their extension, folders named "prqa" in any letter case are hidden,
 * and other resources are shown.
 */
package com.zalridor.ui.views.filter;

import com.zalridor.core.utils.ResourceSupport;
import com.zalridor.ui.perspective.PRQAPerspectiveFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PRQA_Filter extends ViewerFilter
{

	/**
	 * This must stay lowercase, because it is compared with the lowercased folder name, so "PRQA"
	 * also matches.
	 */
	private static final String prqaFolder = "prqa";

	/**
	 * Select only resources that are analysed
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		// A true result means the PRQA perspective is not active, so nothing is filtered.
		if (checkPerspective())
		{
			return true;
		}

		if (element instanceof IFile)
		{
			return ResourceSupport.getInstance().isFileExtensionSupported(((IFile) element).getFileExtension());
		}

		if (  element instanceof IFolder
		   && ((IFolder)element).getName().toLowerCase().equals(prqaFolder))
		{
			return false;
		}

		if (element instanceof IResource)
		{
			// all other resources are visible.
			return true;
		}

		// Elements that are not workspace resources are hidden under the PRQA perspective.
		return false;
	}

	/**
	 * @return true when there is no active page or its perspective is not the PRQA perspective
	 */
	private boolean checkPerspective()
	{
		IWorkbench workbench = PlatformUI.getWorkbench();

		if (workbench == null)
		{
			return true;
		}

		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

		if (window == null)
		{
			return true;
		}

		IWorkbenchPage page = window.getActivePage();

		if (page == null)
		{
			return true;
		}

		// The id comparison ignores case.
		return !PRQAPerspectiveFactory.PERSPECTIVE_ID.equalsIgnoreCase(page.getPerspective().getId());

	}
}
