package com.zalridor.ui.perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Layout defines dock able and resizable areas which can be either an editor or a view. Dock able means that the user can drag and drop a view so
 * that its enclosing branch changes, resizable means that the user can change the size and proportions.
 * 
 */
public class PRQAPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Must equal the perspective id under which this factory is declared in the plug-in extension,
	 * or the workbench cannot find it.
	 */
	public static String PERSPECTIVE_ID = "com.zalridor.ui.perspective";
	public static String Active_Perspective = "";
	/**
	 * Invoked whenever the user switches to this perspective. No views are added to the initial layout.
	 */
	public void createInitialLayout(IPageLayout layout) {
	}

}
