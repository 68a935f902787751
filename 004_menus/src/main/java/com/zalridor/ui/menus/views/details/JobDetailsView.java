/*
 * Workbench view that lists analysis item details in a two-column table: the item name, and a
 * status word with an icon. createPartControl builds the table with an empty input and publishes
 * its selection to the site. updateItems, the listener callback, then swaps in a new list of
 * items. Both label providers cast each element to QAAnalysisItemDetail, so any list passed in
 * must hold only those.
 */
package com.zalridor.ui.menus.views.details;

import com.zalridor.ui.views.job.QAAnalysisItemDetail;
import com.zalridor.ui.views.job.UIJobDetailsListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.ViewPart;

public class JobDetailsView extends ViewPart implements UIJobDetailsListener {

    /** The view id declared in plugin.xml. */
    public static final String ID = "com.zalridor.ui.menus.views.details.JobDetailsView"; //$NON-NLS-1$

    /**
     * Set in createPartControl, which must run before updateItems is called.
     */
    private TableViewer viewer;

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
     * .Composite)
     */
    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());
        // MULTI together with FULL_SELECTION lets the user select several whole rows at once.
        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        // Columns are added here, before the content provider and input are set.
        configureTable(viewer.getTable());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Registers the viewer so that other parts can follow this view's selection.
        getSite().setSelectionProvider(viewer);
        // Starts with an empty list, so the table shows with no rows until updateItems supplies
        // items.
        viewer.setInput(new ArrayList<Object>());
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    @Override
    public void setFocus() {
        // Nothing to do on focus.
    }

    private void configureTable(Table table) {
        // The header is hidden, and the two columns have fixed widths of 600 and 140 pixels.
        table.setLayout(new TableLayout());
        table.setHeaderVisible(false);
        table.setLinesVisible(true);

        final TableViewerColumn colName = new TableViewerColumn(viewer, SWT.NONE);
        colName.getColumn().setWidth(600);
        colName.setLabelProvider(new CellLabelProvider() {
            @Override
            public void update(ViewerCell cell) {
                final QAAnalysisItemDetail detail = (QAAnalysisItemDetail) cell.getElement();
                // The first column shows only the detail's item name.
                cell.setText(detail.getItemName());
            }
        });

        final TableViewerColumn colStatus = new TableViewerColumn(viewer, SWT.NONE);
        colStatus.getColumn().setWidth(140);
        colStatus.setLabelProvider(new CellLabelProvider() {
            @Override
            public void update(ViewerCell cell) {
                final QAAnalysisItemDetail detail = (QAAnalysisItemDetail) cell.getElement();
                // Each of the three known statuses gets its own word and the same icon. Any other
                // status leaves the cell's text and image as they were.
                switch (detail.getStatus()) {
                    case QAAnalysisItemDetail.SUCCESS:
                        cell.setText("Success");
                        cell.setImage(loadIcon("ic_zalridor.png"));
                        break;
                    case QAAnalysisItemDetail.UP_TO_DATE:
                        cell.setText("Up-to-date");
                        cell.setImage(loadIcon("ic_zalridor.png"));
                        break;
                    case QAAnalysisItemDetail.FAILED:
                        cell.setText("Failed");
                        cell.setImage(loadIcon("ic_zalridor.png"));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A helper method for loading an {@link Image} from the icons folder by name
     * 
     * @param name
     * @return
     */
    protected Image loadIcon(final String name) {
        // Resolves the name under the icons folder of the UI bundle, e.g. "ic_zalridor.png" becomes
        // "icons/ic_zalridor.png"; each image is loaded once and kept.
        return org.eclipse.wb.swt.ResourceManager.getPluginImage("com.zalridor.ui", "icons/" + name); //$NON-NLS-1$
    }

    /**
     * Returns null for every detail; as a protected method, subclasses may override it.
     */
    protected String getDetailText(QAAnalysisItemDetail detail) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalridor.ui.views.job.UIJobDetailsListener#updateItems(java.
     * util.List)
     */
    @Override
    public void updateItems(final List<Object> itemDetails) {
        // Skips the update once the table widget has been disposed, for example after the view is
        // closed.
        if (!viewer.getControl().isDisposed()) {
            // refresh(false) runs on the old list, then setInput swaps in the new list, and
            // refresh(true) recomputes the labels of every row.
            viewer.refresh(false);
            viewer.setInput(itemDetails);
            viewer.refresh(true);
        }
    }
}
