package com.zalridor.ui.views.providers;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Used by the Tree to sort its elements.
 */
public class PRQAProjectSorter extends ViewerSorter {
	/**
	 * Constructor for PRQAProjectSorter.
	 */
	public PRQAProjectSorter() {
		super();
	}

	/**
	 * Constructor for PRQAProjectSorter.
	 * @param someCollator
	 */
	public PRQAProjectSorter(Collator someCollator) {
		// The collator orders labels for pairs that are not both adapters.
		super(someCollator);
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(Viewer, Object, Object)
	 */
	public int compare(Viewer aViewer, Object anElement1, Object anElement2) {
		// A pair of equal adapters compares as 0; any other pair, including an adapter and a
		// resource, takes the inherited ordering.
		if (anElement1 instanceof PRQAWorkbenchAdapter && anElement2 instanceof PRQAWorkbenchAdapter) {
			return compareAdapters(aViewer, (PRQAWorkbenchAdapter)anElement1, (PRQAWorkbenchAdapter)anElement2);
		}
		
		return super.compare(aViewer, anElement1, anElement2);
	}

	/**
	 * Compare two adapters.
	 * 
	 * @param aViewer 
	 * @param anElement1 
	 * @param anElement2 
	 * @return int
	 * 		0 if equal, otherwise the inherited ordering
	 */
	private int compareAdapters(Viewer aViewer, PRQAWorkbenchAdapter anElement1, PRQAWorkbenchAdapter anElement2) {
		if (anElement1.equals(anElement2)) {
			return 0;
		}
		else {
			return super.compare(aViewer, anElement1, anElement2);
		}
	}
}
