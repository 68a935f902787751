/*
 * Feeds the diagnostics tree: the viewer input is a DiagnosticsViewProvider whose elements form
 * the top level, and the children of each QADiagnosticsItem are its sub-messages. getChildren
 * returns every sub-message, but hasChildren reports children only when at least one of them
 * passes PRQAMarkerFactory.shouldDraw.
 */
package com.zalridor.ui.views;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.marker.PRQAMarkerFactory;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsViewProvider;

import java.util.Collections;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the diagnostic view's tree like structure.
 *
 */
@SuppressWarnings("restriction")
public class PRQADiagnosticsViewTreeContentProvider implements ITreeContentProvider {

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		return ((DiagnosticsViewProvider) inputElement).getElements();
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		if (parentElement instanceof QADiagnosticsItem) {
			return ((QADiagnosticsItem) parentElement).getSubMessages().toArray();
		}

		// Any other element is a leaf.
		return Collections.emptyList().toArray();
	}

	@Override
	public Object getParent(final Object element) {
		// With no parent link, the viewer cannot walk from a sub-message back up to its
		// diagnostic.
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		if (element instanceof QADiagnosticsItem) {
			if (((QADiagnosticsItem) element).hasSubMessages()) {
                for (QADiagnosticsItem subMessage : ((QADiagnosticsItem) element).getSubMessages()) {
                    if (PRQAMarkerFactory.shouldDraw(subMessage.getLevel(), subMessage.getSuppressionFlags(), subMessage.isSubMessage())) {
                        return true;
                    }
                }
			}
		}

		return false;
	}

}
