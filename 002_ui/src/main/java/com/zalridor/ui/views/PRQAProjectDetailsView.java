package com.zalridor.ui.views;

import com.zalridor.api.QATreeItem;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.Pair;
import com.zalridor.ui.utils.ProjectDetails;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * View that displays the details of the active project within the QA project
 */
public class PRQAProjectDetailsView extends ViewPart {

  // Members

  /** Identifier of the message view */
  public static final String ID = "com.zalridor.ui.views.PRQAProjectDetailsView"; //$NON-NLS-1$

  /** This is the reference to the actual table viewer */
  private TableViewer viewer;

  /**
   * This method creates the actual viewer
   * <p>
   * 
   * @param parent
   *          the parent composite where the viewer will be located
   */
  public void createPartControl(final Composite parent) {
    createViewer(parent);

  }

  // Private methods

  /**
   * Creates the actual viewer where tables can be displayed and defines a label
   * provider that allows to use images/text style table
   * <p>
   * 
   * @param parent
   *          the parent composite
   */
  private void createViewer(final Composite parent) {

    /*
     * Declare the viewer layout object to have it easier to declare proper
     * column widths
     */
    viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
    final TableLayout viewerLayout = new TableLayout();

    final Table table = viewer.getTable();

    /*
     * Set the names according to the content to have better display of the
     * information
     */

    final String[] titles = {
        UIMessages.getString(UIMessages.PRQAMessagesRulesDetailsView_VIEW_TITLE_KEY),
        UIMessages.getString(UIMessages.PRQAMessagesRulesDetailsView_VIEW_TITLE_VALUE) };

    final int[] bounds = { 150, 50 };

    // Create the column that will display the key string

    TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
    col.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(final Object element) {
        return ((Pair) element).getKey();
      }
    });
    // Fixed pixel widths, key 150 and value 50, with non-resizable layout data.
    viewerLayout.addColumnData(new ColumnPixelData(bounds[0], false));

    // Create the column that will display the value string

    col = createTableViewerColumn(titles[1], bounds[1], 1);
    col.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(final Object element) {
        return ((Pair) element).getValue();
      }
    });
    viewerLayout.addColumnData(new ColumnPixelData(bounds[1], false));

    table.setHeaderVisible(false);
    table.setLinesVisible(true);
    viewer.setContentProvider(new ArrayContentProvider());

    // Called from createPartControl on the UI thread, so its syncExec runs at once. The viewer and
    // content provider must already exist, because the update sets the input.
    updateProjectDetails();

    viewer.setItemCount(4);

    // Make the selection available to other views
    getSite().setSelectionProvider(viewer);

    // Layout the viewer
    final GridData gridData = new GridData();
    gridData.verticalAlignment = GridData.FILL;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.horizontalSpan = 2;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    table.setLayoutData(gridData);
    table.setLayout(viewerLayout);
    table.layout();
  }

  /**
   * Collects the active project's name and counts its source files by
   * analysis state
   */
  private ProjectDetails getProjectDetails() {
    final ProjectDetails details = new ProjectDetails();
    // With no active project the description reads "not set." and the method returns before any
    // file counts are set.
    if (!ProjectContext.isProjectActive()) {
      details.setProjectDescription("not set.");
      return details;
    }
    details.setProjectDescription(ProjectContext.getInstance().getName());

    // track analysis results for files
    int sourceFiles = 0;
    int upToDateFiles = 0;
    int modifiedFiles = 0;
    final int parseErrorFiles = 0;
    int notAnalyzedFiles = 0;

    // A null root or a root without children leaves every count at 0.
    final QATreeItem root = AnalysisResults.getInstance().getFileTree();
    if (root != null) {
      if (root != null && root.getChildren().size() > 0) {
        // Only files under the root's first child are counted.
        final List<QATreeItem> files = AnalysisResults.getInstance().getFiles(root.getChildren().get(0));

        // sourceFiles counts every file, including types not matched below. For example, 5 files
        // split as 2 FILE, 2 FILEUPTODATE and 1 other give sourceFiles 5, notAnalyzed 2, upToDate
        // 2 and modified 0.
        sourceFiles = files.size();

        for (final QATreeItem file : files) {
          switch (file.getType()) {
          case FILE:
            ++notAnalyzedFiles;
            break;
          case FILEUPTODATE:
            ++upToDateFiles;
            break;
          case FILEOUTOFDATE:
            ++modifiedFiles;
            break;
          default:
            break;
          }
        }
      }
    }

    details.setSourceFiles(sourceFiles);
    details.setUpToDateFiles(upToDateFiles);
    details.setModifiedFiles(modifiedFiles);
    details.setWithParseErrorsFiles(parseErrorFiles);
    details.setNotAnalyzedFiles(notAnalyzedFiles);

    return details;
  }

  /**
   * Recomputes the details and replaces the table input on the UI thread, blocking the caller
   * until done. The viewer is null until createPartControl has run.
   */
  public void updateProjectDetails() {
    Display.getDefault().syncExec(new Runnable() {

      @Override
      public void run() {
        final ProjectDetails details = getProjectDetails();

        // Shows the project name, or "not set." when no project is active.
        setContentDescription(details.getProjectDescription());

        viewer.setInput(details.getPairs());

      }
    });
  }

  /**
   * Get an instance of the viewer
   * <p>
   * 
   * @return viewer the internal viewer that details the project
   */
  public TableViewer getViewer() {
    return viewer;
  }

  // Private helper methods

  /**
   * This convenience method creates a column to be set on a table viewer object
   * to be more system independent
   * <p>
   * 
   * @param title
   *          the title of the column
   * @param bound
   *          the width of the column
   * @return the new table viewer object created as a new column
   */
  private TableViewerColumn createTableViewerColumn(final String title, final int bound, final int colNumber) {
    // Columns can be neither resized nor reordered by the user.
    final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
    final TableColumn column = viewerColumn.getColumn();
    column.setText(title);
    column.setWidth(bound);
    column.setResizable(false);
    column.setMoveable(false);
    return viewerColumn;
  }

  /**
   * Sets the focus on the table viewer
   */
  public void setFocus() {
    viewer.getControl().setFocus();
  }
}
