/*
 * Column that shows only the last path segment of each diagnostic's file and sorts on that name,
 * so files with the same name in different folders sort together.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.ui.messages.UIMessages;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * Marker field "File Name".
 * 
 */
public class PRQADiagnosticFileField extends PRQADiagnosticField {
	
	/**
	 * Default constructor
	 */
	public PRQADiagnosticFileField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerFileField_FILE));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 160;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		Path path1 = new Path(element1.getLocation().getFile());
		Path path2 = new Path(element2.getLocation().getFile());
		// Only the base names are compared, so src/a/main.c and lib/main.c compare equal and
		// return zero.
		return path1.lastSegment().compareTo(path2.lastSegment());
	}

	@Override
	public void update(ViewerCell cell) {
		Path path = new Path(((QADiagnosticsItem) cell.getElement()).getLocation().getFile());
		cell.setText(path.lastSegment());
	}
		
}
