package com.zalridor.api;

import java.util.List;

/**
 * The components of the framework install.
 * <p>
 * Built with {@link #QAComponents(List)} from the {@link QAComponent}s found in the install.
 */
public class QAComponents {

	private final List<QAComponent> componentList;

	public QAComponents(List<QAComponent> componentList) {
		this.componentList = componentList;
	}

	public List<QAComponent> getComponentList() {
		return componentList;
	}
}
