package com.zalridor.core.utils;

import org.apache.log4j.Logger;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Finds and shows views on the active page of the active workbench window. Outside the UI thread
 * there is no active window, so the lookups find nothing.
 */
public class ViewLookup {

	private static final Logger LOG = Logger.getLogger(ViewLookup.class);

	private ViewLookup() {
	}

	/**
	 * Finds an open view.
	 *
	 * @param viewId the view id
	 * @return the view, or null when it is not open or there is no active page
	 */
	public static IViewPart findView(String viewId) {
		IWorkbenchPage page = getActivePage();
		return page != null ? page.findView(viewId) : null;
	}

	/**
	 * Opens the view, or brings it to the front and activates it when it is already open.
	 *
	 * @param viewId the view id
	 * @return the view, or null when it cannot be shown
	 */
	public static IViewPart showView(String viewId) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}
		try {
			return page.showView(viewId);
		} catch (PartInitException e) {
			LOG.error("Cannot show view " + viewId, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Makes an open view visible again after its content changed, without activating it. A view
	 * that is not open stays closed.
	 *
	 * @param viewId the view id
	 */
	public static void refreshView(String viewId) {
		IWorkbenchPage page = getActivePage();
		if (page == null || page.findView(viewId) == null) {
			return;
		}
		try {
			page.showView(viewId, null, IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			LOG.error("Cannot refresh view " + viewId, e); //$NON-NLS-1$
		}
	}

	private static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window != null ? window.getActivePage() : null;
	}
}
