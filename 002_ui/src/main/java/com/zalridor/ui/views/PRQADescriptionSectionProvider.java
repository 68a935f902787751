package com.zalridor.ui.views;

import org.eclipse.ui.views.properties.tabbed.ISectionDescriptor;
import org.eclipse.ui.views.properties.tabbed.ISectionDescriptorProvider;

/**
 * There are no sections to be added to the properties view
 *
 */
public class PRQADescriptionSectionProvider implements ISectionDescriptorProvider {

	public ISectionDescriptor[] getSectionDescriptors() {
		// An empty array: this provider contributes no section descriptors.
		return new ISectionDescriptor[0];
	}

}
