package com.zalridor.ui.views.diagnostic.fields;

import com.google.common.base.Strings;
import com.zalridor.api.QADiagnosticsItem;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Base class for one column of the diagnostics tree. It supplies the header text, width, sort
 * order and cell text, and can send mouse-up clicks in its column back to the field.
 */
public abstract class PRQADiagnosticField implements Listener {
	/**
	 * The tree and column index come from the last cell passed to addMouseUpEventListener or
	 * removeMouseUpEventListener. handleEvent depends on both having been set.
	 */
	protected Tree treeControl = null;
	protected int columnIndex = -1;
	
	protected String header;
	
	public PRQADiagnosticField(String header){
		this.header = header;
	}
	
	/**
	 * Returns field's column header text
	 * @return field's column header text
	 */
	public String getColumnHeaderText(){
		return header;
	}

	/**
	 * Returns field's column header image
	 * @return field's column header image
	 */
	public Image getColumnHeaderImage(){
		return null;
	}

	/**
	 * Returns field's column header tooltip
	 * @return field's column header tooltip
	 */
	public String getColumnTooltipText(){
		return header;
	}

	/**
	 * Returns field's default column width
	 * @return field's default column width
	 */
	public abstract int getDefaultColumnWidth();
	
	/**
	 * Returns field's comparing order
	 * @param element1 1st compared diagnostic item
	 * @param element2 2nd compared diagnostic item
	 * @return field's comparing order
	 */
	public abstract int compare(QADiagnosticsItem element1, QADiagnosticsItem element2);
	
	/**
	 * Updates the field of the given cell
	 * @param cell cell for updating
	 */
	public abstract void update(ViewerCell cell);
	
	/**
	 * Returns field's id
	 * @return field's id
	 */
	public String getID(){
		return "";
	}

	/**
	 * Adds the mouse-up event listener
	 */
	protected void addMouseUpEventListener(ViewerCell cell ){
		// Only Tree controls get the listener. On any other control this field never receives
		// clicks.
		if(cell.getControl() instanceof Tree){
			treeControl = (Tree) cell.getControl();
			columnIndex = cell.getColumnIndex();
			
			//remove first so the listener is never registered twice
			treeControl.removeListener(SWT.MouseUp,this);
			treeControl.addListener(SWT.MouseUp,this);
		}
	}
	
	@Override
	public void handleEvent(Event event) {
		if(event.type != SWT.MouseUp){
			return;
		}
		// The listener gets clicks from anywhere in the tree, so the point is checked against the
		// row first and then against this field's column bounds.
		Point point = new Point(event.x, event.y);
		TreeItem treeItem = treeControl.getItem(point);
		if(treeItem == null){
			return;
		}
		Rectangle rectangle = treeItem.getBounds(columnIndex);
		if(!rectangle.contains(point))
		{
			return;
		}
		// Column 1 can hold several comma-separated entries. The clicked entry is found by adding
		// rendered text widths from the cell's left edge. For "A, B" where "A, " is 20 px wide, a
		// click 15 px in gives index 0 and a click 30 px in gives index 1.
		if(columnIndex == 1){
			String rules = ((QADiagnosticsItem)treeItem.getData()).getRules();
			if(Strings.isNullOrEmpty(rules)){
				return;
			}
			int startX = rectangle.x;
			GC gc = new GC(treeControl);
			try {
			
				if(rules.contains(",")){
					String[] entries = rules.split(",");
					for(int i=0; i< entries.length; i++)
					{
						startX += gc.stringExtent(entries[i].trim() + ", ").x ;
						if(startX >= point.x)
						{
							handleSpecificMarkerFiledMouseUpEvent(treeItem, columnIndex, i);
							return;
						}
					}
					// A click to the right of the last entry's text is ignored.
					return;
				}else{
					startX += gc.stringExtent(rules + " ").x ;
					if(startX >= point.x)
					{
						handleSpecificMarkerFiledMouseUpEvent(treeItem, columnIndex, 0);
						return;
					}
				}
			} finally {
				gc.dispose();
			}
		}else {
			// Every other column treats the whole cell as a single entry at index 0.
			handleSpecificMarkerFiledMouseUpEvent(treeItem, columnIndex, 0);
		}
	}
	
	/**
	 * Remove the mouse-up event listener 
	 */
	protected void removeMouseUpEventListener(ViewerCell cell) {

		if(cell.getControl() instanceof Tree){
			treeControl = (Tree) cell.getControl();
			columnIndex = cell.getColumnIndex();
			
			treeControl.removeListener(SWT.MouseUp,this);
		}
	}

	/**
	 * Implementation of mouse up event in this field of marker tree
	 * @param treeItem the tree item we mouse up on
	 */
	protected void handleMarkerFieldMouseUpEvent(TreeItem treeItem){}
	
	/**
	 * Implementation of mouse up event in a specific field of marker tree
	 * @param treeItem the tree item we mouse up on
	 * @param column column index
	 * @param index index of specific content in this field (etc. multiple Ids/ rule names are shown)
	 */
	protected void handleSpecificMarkerFiledMouseUpEvent(TreeItem treeItem, int column, int index){
		// By default this drops column and index and calls the single-item hook. Subclasses
		// override it to use them.
		handleMarkerFieldMouseUpEvent(treeItem);
	}
}
