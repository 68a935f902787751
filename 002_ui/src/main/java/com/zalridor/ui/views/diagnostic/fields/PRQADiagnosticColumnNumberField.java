/*
 * Table column that shows diagnostics by the column number of their location and sorts on it,
 * using the localized header from UIMessages.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * Marker column number column.
 * 
 */
public class PRQADiagnosticColumnNumberField extends PRQADiagnosticField {
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticColumnNumberField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerColumnNumberField_COLUMN));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 80;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		// Boxing both ints makes compareTo give ascending numeric order, so column 3 sorts before
		// column 12, where a text comparison of "12" and "3" would put 12 first.
		return new Integer(element1.getLocation()
				.getColumn()).compareTo(new Integer(element2.getLocation()
				.getColumn()));
	}

	@Override
	public void update(ViewerCell cell) {
		cell.setText(String.valueOf(((QADiagnosticsItem) cell.getElement()).getLocation().getColumn()));
	}
}
