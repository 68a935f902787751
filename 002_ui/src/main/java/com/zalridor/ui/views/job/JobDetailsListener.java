package com.zalridor.ui.views.job;

/**
 * The <code>JobDetailsListener</code> listens to analysis job events, so that views
 * can be updated without the service knowing about them. The events are
 * <ul>
 * <li>When the analysis starts</li>
 * <li>When each analysis job has finished</li>
 * <li>When the analysis finished</li>
 * </ul>
 */
public interface JobDetailsListener {

	/**
	 * To be called when the analysis has started.
	 */
	public void jobStarted();

	/**
	 * To be called with the item whose processing has finished.
	 */
	public void jobItemFinished(Object item);
	
	/**
	 *	This notify the view after the analysis is finished.
	 */
	public void jobFinished();
}
