/*
 * Always targets the whole active project: the resource list is always empty, which callers take
 * as everything, and availability and name follow whether a project is active.
 */
package com.zalridor.ui.menus.selection;

import com.zalridor.core.project.ProjectContext;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class ProjectSelectionSource implements SelectionSource {
	@Override
	public List<IResource> getSelectedResources() {
		//An empty list for no selection
		return new ArrayList<IResource>();
	}

	@Override
	public boolean isAvailable() {
		return ProjectContext.isProjectActive();
	}

	@Override
	public String getName() {
		return ProjectContext.isProjectActive() ? ProjectContext.getInstance().getName() : "";
	}
}
