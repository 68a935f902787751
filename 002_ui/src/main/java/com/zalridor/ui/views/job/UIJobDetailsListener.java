package com.zalridor.ui.views.job;

import java.util.List;

/**
 * The <code>UIJobDetailsListener</code> is called when the details of the analysis
 * job have changed, so the viewers can update themselves.
 * 
 */
public interface UIJobDetailsListener {

	/**
	 * Updates the items in the view with the items that have finished so far.
	 * 
	 */
	public void updateItems(List<Object> newModelItems);
}
