/*
 * Column that shows each diagnostic's message group as plain text and sorts items by
 * case-sensitive comparison of the group strings.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * Marker field "Message Group".
 * 
 */
public class PRQADiagnosticMessageGroupField extends PRQADiagnosticField {
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticMessageGroupField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerMessageGroupField_MESSAGE_GROUP));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 200;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		// String.compareTo orders by character codes, so "Zeta" sorts before "alpha".
		return element1.getMessageGroup().compareTo(element2.getMessageGroup());
	}

	@Override
	public void update(ViewerCell cell) {
		cell.setText(((QADiagnosticsItem) cell.getElement()).getMessageGroup());
	}
}
