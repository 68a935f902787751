/*
 * Gives icons and column text for QATreeItem rows in the tree views; the viewer calls the column
 * methods because the class implements ITableLabelProvider. Column 0 carries an icon chosen by
 * item type and the item name, column 1 the active count and column 2 the total count. Icons from
 * the plug-in's icons folder come from a local resource manager that is released in dispose.
 */
package com.zalridor.ui.projectview;

import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.ui.UIActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Shows images and text for each element in QACommonTreeView depending on element type
 * 
 * 
 */
public class QACommonTreeLabelProvider extends LabelProvider implements ITableLabelProvider {

	// Images
	private static final Image iFileImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	/**
	 * Both shared images belong to the workbench and are never disposed by this provider.
	 */
	private static final Image folderImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	private static final String icError = "ic_error_msg.png";
	private static final String icWarning = "ic_warning_msg.png";
	private static final String icUser = "ic_user_msg.png";
	private static final String icInformation = "ic_information_msg.png";
	/**
	 * Icon names are resolved under "icons/" by getImageDescriptor(String).
	 */
	private static final String icFile = "iFile_icon.png";
	private static final String icFileUpToDate = "iFile_uptodate_icon.png";
	private static final String icFileOutOfDate = "iFile_outofdate_icon.png";
	final IDecoratorManager decorator = PlatformUI.getWorkbench().getDecoratorManager();
	private final ResourceManager resources = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public void dispose() {
		// Releases every image made through createImage; the viewer must not show these images
		// after the provider is disposed.
		resources.dispose();
		super.dispose();
	}
	
	/**
	 * Delegates to LabelProvider, which returns null; icons come only from getColumnImage.
	 */
	public Image getImage(Object element) {
		return super.getImage(element);
	}

	public String getText(Object element) {
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof QATreeItem) {
			// Only the first column has an icon; other columns and non-QATreeItem elements get
			// null.
			if (columnIndex == 0) {
				QATreeItemType type = ((QATreeItem) element).getType();
				switch (type) {
				case FOLDER: {
					return folderImage;
				}
				case FILE: {
					// Each icon is made once by this provider's resources and kept until it is
					// disposed; FOLDER and MESSAGE return the shared workbench images.
					return resources.createImage(getImageDescriptor(icFile));
				}
				case FILEUPTODATE: {
					return resources.createImage(getImageDescriptor(icFileUpToDate));
				}
				case FILEOUTOFDATE: {
					return resources.createImage(getImageDescriptor(icFileOutOfDate));
				}
				case MESSAGE: {
					return iFileImage;
				}
				case INFORMATION: {
					return resources.createImage(getImageDescriptor(icInformation));
				}
				case WARNING: {
					return resources.createImage(getImageDescriptor(icWarning));
				}
				case ERROR: {
					return resources.createImage(getImageDescriptor(icError));
				}
				case USERMESSAGE: {
					return resources.createImage(getImageDescriptor(icUser));
				}
				// A type without a case here shows no icon.
				default:
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Non-QATreeItem elements get null text.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof QATreeItem) {
			return columnText((QATreeItem) element, columnIndex);
		}

		return null;
	}

	private ImageDescriptor getImageDescriptor(String filename) {
		return UIActivator.getImageDescriptor("icons/" + filename);
	}

	/**
	 * Maps column index to text, e.g. an item with active count 4 and total count 9 shows "4" in
	 * column 1 and "9" in column 2; any index above 2 gives an empty string.
	 */
	private String columnText(QATreeItem element, int columnIndex) {
		if (columnIndex == 0) {
			return element.getName();
		} else if (columnIndex == 1) {
			return String.valueOf(element.getActiveCount());
		} else if (columnIndex == 2) {
			return String.valueOf(element.getTotalCount());
		} else {
			return "";
		}
	}
}
