/*
 * Column that shows a diagnostic's message text, coloured by its suppression flags, and sorts
 * messages alphabetically.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.jaxb.DiagnosticSuppressionFlags;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Marker field "Message".
 * 
 */
public class PRQADiagnosticMessageField extends PRQADiagnosticField {
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticMessageField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerMessageField_MESSAGE));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 480;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		return element1.getMessage().compareTo(element2.getMessage());
	}

	@Override
	public void update(ViewerCell cell) {
		QADiagnosticsItem marker = (QADiagnosticsItem)cell.getElement();
		if(marker != null){
			// Full suppression is checked before partial suppression, so an item that matches both
			// gets the first custom colour; unsuppressed items fall back to black.
			if (DiagnosticSuppressionFlags.isSuppressed(marker.getSuppressionFlags())) {
				// A null device makes SWT use its current default display for this colour.
				cell.setForeground(new Color(null, 124, 88, 138));
			} else if (DiagnosticSuppressionFlags.isPartiallySuppressed(marker.getSuppressionFlags())) {
				cell.setForeground(new Color(null, 255, 127, 0));
			} else {
				cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			}
		}
		cell.setText(((QADiagnosticsItem) cell.getElement()).getMessage());
	}
}
