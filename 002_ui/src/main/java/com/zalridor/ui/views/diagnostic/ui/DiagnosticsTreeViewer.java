/*
 * Tree viewer for the diagnostics view that builds one column per PRQADiagnosticField and
 * remembers which field owns each column. initTree sets up the columns, their label providers and
 * a pixel-width layout. Both refresh overloads also push the count label to the open diagnostics
 * view. That label pairs the number of rows now in the tree with the total held in
 * DiagnosticsDisplayedInDiagnosticView.
 */
package com.zalridor.ui.views.diagnostic.ui;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.ui.views.PRQADiagnosticsView;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IMemento;

public class DiagnosticsTreeViewer extends TreeViewer {

    /**
     * Key under which each TreeColumn stores its field, read back by getDiagnosticField.
     */
    private static final String DIAGNOSTIC_FIELD = "diagnosticField";

    public DiagnosticsTreeViewer(Composite parent, int style) {
        super(parent, style);
    }

    public void initTree(PRQADiagnosticField[] fields, IMemento memento) {
        TableLayout layout = new TableLayout();
        Tree tree = this.getTree();

        // Columns are created in the order of the fields array, and the layout gets one
        // ColumnPixelData per column in that same order. TableLayout matches widths to columns by
        // position.
        for (int i = 0; i < fields.length; i++) {
            PRQADiagnosticField field = fields[i];
            TreeViewerColumn treeViewerColumn = new TreeViewerColumn(this, SWT.NONE);
            treeViewerColumn.getColumn().setResizable(true);
            treeViewerColumn.getColumn().setMoveable(false);
            // Storing the field on the column lets getDiagnosticField recover the field from a
            // TreeColumn alone.
            treeViewerColumn.getColumn().setData(DIAGNOSTIC_FIELD, field);
            treeViewerColumn.setLabelProvider(new DiagnosticLabelProvider(field));
            treeViewerColumn.getColumn().setText(field.getColumnHeaderText());
            treeViewerColumn.getColumn().setToolTipText(field.getColumnTooltipText());
            treeViewerColumn.getColumn().setImage(field.getColumnHeaderImage());
            int width = field.getDefaultColumnWidth();
            // Widths are in pixels, and the true flag keeps the column resizable within the
            // layout.
            layout.addColumnData(new ColumnPixelData(width, true));
        }
        tree.setLayout(layout);
        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        tree.layout(true);

        // Measure-item listener that does nothing
        tree.addListener(SWT.MeasureItem, new Listener() {

            @Override
            public void handleEvent(Event event) {

            }
        });

    }

    public PRQADiagnosticField getDiagnosticField(TreeColumn column) {
        return (PRQADiagnosticField) column.getData(DIAGNOSTIC_FIELD);
    }

    public List<QADiagnosticsItem> getSelectedDiagnostics() {

        List<QADiagnosticsItem> result = new ArrayList<QADiagnosticsItem>();
        ISelection selection = getSelection();
        if (selection instanceof IStructuredSelection) {
            // Each selected element is cast to QADiagnosticsItem, matching the items the viewer is
            // given. A selection that is not structured gives an empty list.
            List<?> elements = ((IStructuredSelection) selection).toList();
            for (QADiagnosticsItem element : (List<QADiagnosticsItem>) elements) {
                result.add(element);
            }
            return result;
        }
        return result;
    }

    @Override
    public void refresh() {
        super.refresh();
        // getItems counts only top-level rows, after filtering and the display limit. For example,
        // 1500 diagnostics with a limit of 1000 and nothing hidden yields "1000" and "1500".
        if (ViewLookup.findView("com.zalridor.ui.views.PRQADiagnosticsView") != null) {
            ((PRQADiagnosticsView) ViewLookup.findView("com.zalridor.ui.views.PRQADiagnosticsView")).setCountDescription(
                    this.getTree().getItems().length + "", DiagnosticsDisplayedInDiagnosticView.totalNumberOfDiagnostics + "");
        }

    }

    @Override
    public void refresh(boolean updateLabels) {
        super.refresh(updateLabels);
        // Same count update as in refresh(), so either overload keeps the label in step.
        if (ViewLookup.findView("com.zalridor.ui.views.PRQADiagnosticsView") != null) {
            ((PRQADiagnosticsView) ViewLookup.findView("com.zalridor.ui.views.PRQADiagnosticsView")).setCountDescription(
                    this.getTree().getItems().length + "", DiagnosticsDisplayedInDiagnosticView.totalNumberOfDiagnostics + "");
        }

    }
}
