package com.zalridor.ui.projectview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Provides columns headers for all tree viewers of PRQA
 * @see QACommonView
 */
public class QACommonTreeViewConfig extends ColumnLabelProvider {

	/**
	 * the list of all tree's columns
	 */
	private List<ViewField> fields;
	
	/**
	 * Creates a new instance
	 * @param columnHeaders the header labels for the active and total columns
	 */
	public QACommonTreeViewConfig(String[] columnHeaders) {
		super();
		setFields(columnHeaders);
	}
	
	/**
	 * Create the headers with the given labels.
	 * @param columnHeaders
	 */
	private void setFields(String[] columnHeaders) {
		// Always three columns: an untitled first column, then active and total. columnHeaders needs at
		// least two entries or indexing throws. Extra entries are ignored.
		fields = new ArrayList<ViewField>();
		// The first column
		fields.add(new ViewField("", QACommonTreeView.FIRST_COLUMN_WIDTH));
		
		// Active column
		fields.add(new ViewField(columnHeaders[0], QACommonTreeView.ACTIVE_TOTAL_COLUMN_WIDTH));
		// Total column
		fields.add(new ViewField(columnHeaders[1], QACommonTreeView.ACTIVE_TOTAL_COLUMN_WIDTH));
	}

	/**
	 * returns the specific tree fields.
	 * @return the list of tree's headers
	 */
    public List<ViewField> getFields(){
    	// Callers get a read-only view. Adding or removing through it throws
    	// UnsupportedOperationException.
    	return Collections.unmodifiableList(fields);
    }
    
    /**
     * this class is responsible for a single tree column.
     * @see com.zalridor.ui.projectview.QACommonTreeViewConfig#getFields()
     */
    class ViewField {
    	/**
    	 * the header text
    	 */
        private String fieldName;
        /**
         * the column width
         */
        private int width;

        /**
         * Create a column with the given header and width
         * @param name
         * @param width
         */
        public ViewField(String name, int width) { 
            this.fieldName = name; 
            this.width = width; 
        }
        
        public String getFieldName() { 
            return fieldName; 
        }

        /**
         * get the size of the current tree column
         * @return integer width of the column
         */
        public int getWidht() {
            return this.width; 
        }
    }
}
