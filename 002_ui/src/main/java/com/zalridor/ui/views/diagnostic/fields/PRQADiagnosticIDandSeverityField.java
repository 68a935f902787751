/*
 * Column that shows a diagnostic's message ID with an icon for its severity, turns the ID blue
 * when the item has a help URL, and opens that help page when the ID is clicked. update sets the
 * text, image and colour and registers the inherited mouse-up listener on the tree. The base
 * class's handleEvent then finds the clicked item and, for any column index other than 1, calls
 * the overridden handler with index 0. The handler builds the URL from the item's help URL and
 * topic and opens the help view.
 */
package com.zalridor.ui.views.diagnostic.fields;

import com.google.common.base.Strings;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.ui.UIActivator;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.views.diagnostic.util.DiagnosticHelpUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class PRQADiagnosticIDandSeverityField extends PRQADiagnosticField {
	
	private static final Logger LOG = Logger.getLogger(PRQADiagnosticIDandSeverityField.class);
	
	/**
	 * The icons are created once, when the class loads, and are shared by every cell of every
	 * instance of this field.
	 */
	private static final Image ICON_USER_MSG = UIActivator.getImageDescriptor("icons/ic_user_msg.png").createImage();
	private static final Image ICON_INFORMATION_MSG = UIActivator.getImageDescriptor("icons/ic_information_msg.png").createImage();
	private static final Image ICON_WARNING_MSG = UIActivator.getImageDescriptor("icons/ic_warning_msg.png").createImage();
	private static final Image ICON_ERROR_MSG = UIActivator.getImageDescriptor("icons/ic_error_msg.png").createImage();
	/**
	 * Default constructor
	 */
	public PRQADiagnosticIDandSeverityField() {
		super(UIMessages.getString(UIMessages.PRQAMarkerIDandSeverityField_ID));
	}

	@Override
	public int getDefaultColumnWidth() {
		return 160;
	}

	@Override
	public int compare(QADiagnosticsItem element1, QADiagnosticsItem element2) {
		return element1.getId().compareTo(element2.getId());
	}

	@Override
	protected void handleSpecificMarkerFiledMouseUpEvent(TreeItem treeItem, int column, int index) {
		QADiagnosticsItem currentItem = (QADiagnosticsItem)treeItem.getData();
		// Starting empty means that a tree item without data fails the isNullOrEmpty check and
		// opens nothing.
		String url = "";
		if(currentItem != null){
			url = DiagnosticHelpUtils.formatMessageIdUrl(currentItem.getHelpUrl(), currentItem.getHelpTopic());
		}
		if(!Strings.isNullOrEmpty(url)){
			try {
				// The clicked ID turns black, the colour update uses for IDs without help, before
				// the view opens.
				treeItem.setForeground(column, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
				DiagnosticHelpUtils.showDiagnosticHelpView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
									url);
			} catch (PartInitException e) {
				LOG.error("Error launching new browser view:", e);

			}
		}
	}

	@Override
	public void update(ViewerCell cell) {
		QADiagnosticsItem marker = (QADiagnosticsItem)cell.getElement();
		if(marker != null){
			cell.setText(marker.getId());
			cell.setImage(getImage(marker));
			if(!Strings.isNullOrEmpty(marker.getHelpUrl())){
				cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			}else{
				cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			}
		}
		// The listener is registered even when the element is null; the base method removes it
		// before adding it, so repeated updates leave one listener.
		addMouseUpEventListener(cell);	
	}

	private Image getImage(QADiagnosticsItem currentItem) {
		QAMessageLevel messageLevel = currentItem.getLevel();
		switch (messageLevel){
		case QA_INFORMATION :
			return ICON_INFORMATION_MSG;
			
		case QA_WARNING :
			return ICON_WARNING_MSG;
			
		case QA_ERROR :
			return ICON_ERROR_MSG;
			
		case QA_USERMESSAGE :
			return ICON_USER_MSG;
			
		// Levels without an icon get null, which leaves the cell with no image.
		default :
			return null;
		}
	}
}
