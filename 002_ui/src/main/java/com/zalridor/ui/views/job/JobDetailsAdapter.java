package com.zalridor.ui.views.job;

/**
 * Convenience implementation of the <code>JobDetailsListener</code> interface, with
 * empty method implementations.
 * 
 */
public class JobDetailsAdapter implements JobDetailsListener {

	/**
	 * Subclasses override only the events they need. Each default does nothing.
	 */
	public JobDetailsAdapter() {
		super();
	}

	public void jobStarted() {
	}

	public void jobItemFinished(Object item) {
	}

	public void jobFinished() {
	}
}
