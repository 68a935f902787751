/*
 * Column label provider that hands every cell update to the PRQADiagnosticField it was built with,
 * so each column's content comes from its field.
 */
package com.zalridor.ui.views.diagnostic.ui;

import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;

import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class DiagnosticLabelProvider extends ColumnLabelProvider {
    PRQADiagnosticField field;

    public DiagnosticLabelProvider(PRQADiagnosticField field) {
        FieldDecorationRegistry.getDefault();
        this.field = field;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void update(ViewerCell cell) {
        this.field.update(cell);
    }
}
