/*
 * Column that shows each diagnostic's line number as text and sorts items on it numerically.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * Marker field "Line Number".
 * 
 */
public class PRQADiagnosticLineNumberField extends PRQADiagnosticField {
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticLineNumberField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerLineNumberField_LINE));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 80;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		return new Integer(element1.getLocation()
				.getLine()).compareTo(new Integer(element2.getLocation()
						.getLine()));
	}

	@Override
	public void update(ViewerCell cell) {
		cell.setText(String.valueOf(((QADiagnosticsItem) cell.getElement()).getLocation().getLine()));
	}
}
