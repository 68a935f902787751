package com.zalridor.ui.views;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label decorator that marks the active project in its label text
 *
 */
public class PRQALabelDecorator implements ILabelDecorator {

	/**
	 * The listener is not stored, so this decorator never tells viewers that labels changed;
	 * labels update only when a viewer refreshes on its own.
	 */
	@Override
	/**
	 * Listeners are not supported, so this does nothing
	 * <p>
	 * @param listener the listener to be added
	 */
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	/**
	 * Nothing to dispose
	 */
	public void dispose() {

	}

	@Override
	/**
	 * Always reports that a property change affects the label
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning true makes viewers relabel the element after any property change.
		return true;
	}

	@Override
	/**
	 * Listeners are not supported, so this does nothing
	 * <p>
	 * @param listener the listener to be removed
	 */
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	/**
	 * Returns the image unchanged
	 * <p>
	 * @param image the original image
	 * @param element a reference the application element to be decorated
	 */
	public Image decorateImage(Image image, Object element) {
		// The image is returned unchanged for every element.
		return image;
	}

	@Override
	/**
	 * Returns the text name of the resource, marked when the resource is the
	 * active project
	 * <p>
	 * @param text the original text
	 * @param element a reference the application element to be decorated
	 */
	public String decorateText(String text, Object element) {

		// Only an IProject that is the active project gets the suffix appended; every other
		// element keeps its text unchanged.
		if (element instanceof IProject && ProjectContext.isActiveProject((IProject) element))
			return text + UIMessages
					.getString(UIMessages.PRQALabelDecorator_ACTIVE);
		else
			return text;
	}

}
