/*
 * Names the resources whose markers to rebuild and whether they are open. The no-argument form
 * gives an empty list and false, which the subscriber reads as a request to refresh every open
 * editor.
 */
package com.zalridor.ui.events;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class StartUpdateMarkersEvent {

	private List<IResource> resources;
	private boolean isOpen;
	
	public StartUpdateMarkersEvent() {
		this.resources = new ArrayList<IResource>();
		this.isOpen = false;
	}
	
	public StartUpdateMarkersEvent(List<IResource> resources, boolean isOpen) {
		this.resources = resources;
		this.isOpen = isOpen;
	}
	
	public List<IResource> getResources() {
		return resources;
	}
	
	public boolean isOpen() {
		return isOpen;
	}

}
