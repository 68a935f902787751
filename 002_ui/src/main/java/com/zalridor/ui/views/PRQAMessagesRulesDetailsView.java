package com.zalridor.ui.views;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.Pair;

import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * View that displays the details of the selected files, messages and rules to
 * be able to display information about it in an structured way
 *
 */
public class PRQAMessagesRulesDetailsView extends ViewPart {

	// Members

	/** Identifier of the message view */
	public static final String ID = "com.zalridor.ui.views.PRQAMessagesRulesDetailsView"; //$NON-NLS-1$

	/** This is the reference to the actual table viewer */
	private TableViewer viewer;

	/** This member holds the windows name */
	public static String partName = "File/Message/Rule Details"; //$NON-NLS-1$

	/**
	 * This method creates the actual viewer
	 * <p>
	 * @param parent the parent composite where the viewer will be located
	 */
	public void createPartControl(Composite parent) {
		this.createViewer(parent);

	}

	// Private methods

	/**
	 * Creates the actual viewer where tables can be displayed and defines a
	 * label provider that allows to use images/text style table
	 * <p>
	 * @param parent the parent composite
	 */
	private void createViewer(Composite parent) {

		// Declare the viewer layout object to have it easier to declare proper
		// column widths
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		TableLayout viewerLayout = new TableLayout();

		Table table = viewer.getTable();

		// Set the names according to the content to have better display of the
		// information

		String[] titles = {
				UIMessages
						.getString(UIMessages.PRQAMessagesRulesDetailsView_VIEW_TITLE_KEY),
				UIMessages
						.getString(UIMessages.PRQAMessagesRulesDetailsView_VIEW_TITLE_VALUE) };

		// Initial pixel widths, with the key column at 175 and the value column at 50.
		int[] bounds = { 175, 50 };

		// Create the column that will display the key string

		TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
		// Both label providers cast the element to Pair, so every input element must be a Pair or
		// a ClassCastException is thrown.
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Pair) element).getKey();
			}
		});
		viewerLayout.addColumnData(new ColumnPixelData(bounds[0], true));

		// Create the column that will display the value string

		col = createTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Pair) element).getValue();
			}
		});
		viewerLayout.addColumnData(new ColumnPixelData(bounds[1], true));

		// The header is hidden, so the column titles are never shown.
		table.setHeaderVisible(false);
		table.setLinesVisible(true);
		// ArrayContentProvider accepts the List passed to updateViewData as input.
		viewer.setContentProvider(new ArrayContentProvider());

		// Make the selection available to other views
		getSite().setSelectionProvider(viewer);

		// Layout the viewer
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		// These settings only take effect when the parent uses a GridLayout; the span of 2 also
		// assumes that layout has at least two columns.
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		table.setLayoutData(gridData);
		// The TableLayout applies the pixel column data; layout() applies it right away.
		table.setLayout(viewerLayout);
		table.layout();
	}

	// Public method
	/**
	 * Updates the input to the table
	 * <p>
	 * 
	 * @param input the new input to be show is the details view
	 */
	public void updateViewData(List<Pair> input) {

		// The part name is reset on every update. The description changes only when there is an
		// active project; otherwise the previous text stays.
		setPartName(partName);

		// Set the title

		if (ProjectContext.isProjectActive())
			this.setContentDescription(ProjectContext.getInstance().getName());

		// A null or empty input becomes a new empty list, so setInput and size() never see null.
		// The caller's list is not modified.
		if (input == null || input.size() == 0)
			input = new ArrayList<Pair>();

		viewer.setInput(input);

		// Cache and show number of elements

		viewer.setItemCount(input.size());

		try {
			// Widens the value column to fit its content. getColumn throws
			// IllegalArgumentException for an index out of range, and that case leaves the widths
			// as they are.
			viewer.getTable().getColumn(1).pack();
		} catch (IllegalArgumentException e) {
		}

	}

	/**
	 * Get an instance of the viewer
	 * <p>
	 * 
	 * @return viewer the internal viewer that details the messages and rules
	 *         table
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	// Private helper methods

	/**
	 * This convenience method creates a column to be set on a table viewer
	 * object to be more system independent
	 * <p>
	 * @param title the title of the column
	 * @param bound the width of the column
	 * @return the new table viewer object created as a new column
	 */
	private TableViewerColumn createTableViewerColumn(String title, int bound,
			int colNumber) {
		// Columns can be neither resized nor reordered by the user.
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer,
				SWT.NONE);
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
