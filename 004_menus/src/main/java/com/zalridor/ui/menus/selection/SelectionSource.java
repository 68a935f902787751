package com.zalridor.ui.menus.selection;

import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Interface to define selection sources
 *
 */
public interface SelectionSource {
	/**
	 * The interface defines 3 methods:
	 * <p>
	 * 	first, the getting list method to get selected resource(s) on this selection object,
	 * <p>
	 * second, the checking method to check whether the selection is available or not.
	 * <p>
	 * Finally, the name providing method. This method returns the name of the selection.
	 *
	 * @see
	 * <p>
	 * {@link DialogSelectionSource}
	 * <p>
	 * {@link ProjectSelectionSource}
	 */
	public List<IResource> getSelectedResources();
	/**
	 * getSelectedResources returns null to stop the command and an empty list to mean the whole
	 * project; isAvailable decides whether the menu item is enabled.
	 */
	public boolean isAvailable();
	public String getName();
}
