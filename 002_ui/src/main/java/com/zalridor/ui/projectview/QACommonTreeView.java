/*
 * Wraps a JFace tree viewer that the file, message and rule-group views share, and tells them
 * apart by a tree-type number given at construction (0, 1 or 2). After construction, initTree must
 * run with the column definitions to create the columns and the header. Each selection change and
 * each full refresh rebuilds a list of label/value pairs for the selected item. The list depends
 * on the item's type, the tree type and the analysis results, and it goes to the
 * messages-and-rules details view when that view is open. Double-clicking a node toggles its
 * expansion.
 */
package com.zalridor.ui.projectview;

import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QAFile;
import com.zalridor.api.QAMessageLevel;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.context.ApiContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.jaxb.QARuleGrouping.QARuleGroupEntry.Rule;
import com.zalridor.preferences.system.SystemInfo;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.Pair;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAMessagesRulesDetailsView;
import com.zalridor.ui.views.diagnostic.util.DiagnosticHelpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;

public class QACommonTreeView extends TreeViewer {
	
	/**
	 * Pixel widths used here for the width arithmetic and by the column configuration when it
	 * builds its three columns.
	 */
	public static final int SCROLLBAR_WIDTH = 18;
	public static final int ACTIVE_TOTAL_COLUMN_WIDTH = 120;
	public static final int FIRST_COLUMN_WIDTH = 180;
	public static final int HEADER_WIDH = 5;
	
	/**
	 * Chooses which branch of UpdatePropertiesView applies to folder and message items: 0 is the
	 * file tree, 1 the message tree and 2 the rule groups tree. Any other value adds no rows for
	 * those item types.
	 */
	private int treeType;

	private static final Logger LOG = Logger.getLogger(QACommonTreeView.class);
	/**
	 * Key under which each column keeps its ViewField, so the field definition can be read back
	 * from the column widget.
	 */
	private static final String MARKER_FIELD = "markerField";

	
	/**
	 * Creates a new instance
	 * @param parent - the parent composite
	 * @param treetype - 0 for the file tree, 1 for the message tree, 2 for the rule groups tree
	 */

	public QACommonTreeView(Composite parent, int treetype) {
		super(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		this.treeType = treetype;
		// Hash lookup maps elements to tree items through the elements' equals and hashCode, so
		// tree elements must implement both consistently.
		setUseHashlookup(true);
		
		// Create selection change listener to populate propertiesView
		this.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
            	UpdatePropertiesView();
            }
        });

	    this.addDoubleClickListener(new IDoubleClickListener() {
	        public void doubleClick(DoubleClickEvent event) {
	          TreeViewer viewer = (TreeViewer) event.getViewer();
	          IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
	          Object selectedNode = thisSelection.getFirstElement();
	          // Toggles the expansion of the first selected node, so a double-click opens a closed
	          // node and closes an open one.
	          viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));
	        }
	    });
	}

	/**
	 * creates and initializes the tree
	 * 
	 * @param viewFields
	 * @param memento	
	 */
	@SuppressWarnings("rawtypes")
	public void initTree(List<QACommonTreeViewConfig.ViewField> viewFields, IMemento memento) {
		TableLayout layout = new TableLayout();
		Tree tree = getTree();
		// Creates one column per field, in list order, and turns the field's width into a pixel
		// width in the layout.
		for (QACommonTreeViewConfig.ViewField field : viewFields) {
			TreeViewerColumn column = new TreeViewerColumn(this, SWT.NULL);
			// On Linux the columns are fixed in place and size; elsewhere users may drag and
			// resize them.
			if (SystemInfo.OS_NAME.equalsIgnoreCase("Linux")) {
				column.getColumn().setResizable(false);
				column.getColumn().setMoveable(false);
			} else {
				column.getColumn().setResizable(true);
				column.getColumn().setMoveable(true);
			}

			column.getColumn().setData(MARKER_FIELD, field);
			column.getColumn().setText(field.getFieldName());
			// The false flag keeps the layout from stretching this column when the tree itself is
			// resized.
			layout.addColumnData(new ColumnPixelData(field.getWidht(), false));
		}

		// The layout is applied after all columns exist, so its column data lines up with the
		// columns by index.
		tree.setLayout(layout);
		tree.setLinesVisible(false);
		tree.setHeaderVisible(true);
		tree.layout(true);
		tree.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
			}
		});
	}

	/**
	 * update the properties view for the selected item of the tree
	 */
	@SuppressWarnings("rawtypes")
	public void UpdatePropertiesView() {
		LOG.debug("Starting updating properties view process");
		// Pairs are shown in insertion order, so the order of the add calls is the row order in
		// the details view.
		List<Pair> viewData = new ArrayList<Pair>();
		Tree tree = getTree();
		// Without exactly one selected item the properties view gets an empty list
		Object treeData = (tree != null && tree.getSelectionCount() == 1)
				? tree.getSelection()[0].getData() : null;
		if (treeData instanceof QATreeItem) {
			QATreeItem treeItem = (QATreeItem) treeData;
			// The rows depend on the item type, and for MESSAGE and FOLDER also on treeType. A
			// combination without a matching case leaves the list empty.
			switch (treeItem.getType()) {
			case MESSAGE:
				switch(treeType) {
				case 1: // message tree
					// Collect data to display in Properties view
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.MessagesContainer_MESSAGE_ID),
							treeItem.getData()));
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.MessagesContainer_MESSAGE_TEXT),
							treeItem.getName()));

					// Joins every rule mapped to the message id into one string as number, space,
					// text and two spaces. For rules 1.1 "Foo" and 2.3 "Bar" the value is "1.1 Foo
					// 2.3 Bar  ". With no mapped rules the value is an empty string.
					List rules = AnalysisResults.getInstance().getRules(
							treeItem.getData());
					StringBuilder builder = new StringBuilder();
					if (rules != null) {
						for (Rule rule : (List<Rule>) rules) {
							builder.append(new StringBuilder()
									.append(rule.getNumber()).append(" ")
									.append(rule.getText()).append("  ")
									.toString());
						}
					}
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.MessagesContainer_RULES), builder
							.toString()));
					break;
				case 2: // rule groups tree
					// Looks up the message item by the id stored in the tree item; if none is
					// found, no rows are added.
					QADiagnosticsItem messageItem = UIUtils
						.searchDiagnosticItemByID(treeItem.getData());
					if (messageItem != null) {
						
						String messageLevelStr = getSeverityText(messageItem.getLevel()); 
						// The loaded help url is already the page's full path below the install's components.
						String messageHelpFile = DiagnosticHelpUtils.formatPathWithSpaceForLinux(messageItem.getHelpUrl());
						
						// Mapped stays No unless at least one rule is mapped to this message id.
						String mapped = UIMessages.getString(UIMessages.QACommonTreeView_NO);
						if(AnalysisResults.getInstance().getRules(treeItem.getData()).size() > 0) {
							mapped = UIMessages.getString(UIMessages.QACommonTreeView_YES);
						}
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_MESSAGE_ID),
								messageItem.getId()));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_MESSAGE_LEVEL),
								messageLevelStr));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_MESSAGE_TEXT),
								treeItem.getName()));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_HELP_FILE),
								messageHelpFile));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_MAPPED),
								mapped));
					}
					break;
				}
				break;
			case INFORMATION:
			case WARNING:
			case ERROR:
			case USERMESSAGE:
				// Level nodes show only their name.
				viewData.add(new Pair(UIMessages
						.getString(UIMessages.MessagesContainer_LEVEL_NAME), treeItem
						.getName()));
				break;
			case FOLDER:
				switch(treeType) {
				case 0: // file tree
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.FilesContainer_PATH), treeItem
							.getData()));
					break;
				case 1: // message tree
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.MessagesContainer_COMPONENT_NAME),
							treeItem.getName()));
					// The version is the text after the first hyphen of the item data, so
					// "core-2.1" gives "2.1". With no hyphen, indexOf returns -1 and the whole
					// string is shown.
					viewData.add(new Pair(UIMessages
							.getString(UIMessages.MessagesContainer_COMPONENT_VERSION),
							treeItem.getData().substring(
									treeItem.getData().indexOf('-') + 1)));
					break;
				case 2: // rule groups tree
					String ruleActive = ""; //$NON-NLS-1$
					String ruleYesNo = UIMessages.getString(UIMessages.QACommonTreeView_YES);
					String ruleHelpLink = ""; //$NON-NLS-1$
					
					// Uses the folder's data as a rule key. A match gives five rule rows, with
					// Active set to Yes unless the rule is inactive. No match shows only the
					// folder name as the group name.
					Rule rule = AnalysisResults.getInstance().getRule(treeItem.getData());
					if(rule != null){
						String ruleGroupName = rule.getGroupName();
						ruleHelpLink = rule.getHelpFile();
						if(!rule.isActive()) {
							ruleYesNo = UIMessages.getString(UIMessages.QACommonTreeView_NO);
						}
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_GROUP_NAME),
								ruleGroupName));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_ID),
								rule.getId()));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_TEXT),
								rule.getText()));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_HELP_FILE),
								ruleHelpLink));
						
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_ACTIVE),
								ruleYesNo));
					} else {
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.RuleGroupsContainer_RULE_GROUP_NAME),
								treeItem.getName()));
					}
					break;
				}
				break;
			case FILE:
			case FILEUPTODATE:
			case FILEOUTOFDATE:
				// Collect data to display in Properties view
				viewData.add(new Pair(UIMessages
						.getString(UIMessages.FilesContainer_PATH), treeItem.getData()));
				
				viewData.add(new Pair(UIMessages
						.getString(UIMessages.FilesContainer_ACTIVE_DIAG),
						String.valueOf(treeItem.getActiveCount())));
				// The suppressed count is total minus active: 10 total and 7 active gives 3.
				viewData.add(new Pair(UIMessages.getString(UIMessages.FilesContainer_SUPPRESED_DIAG),
						String.valueOf(treeItem.getTotalCount() - treeItem.getActiveCount())));

				// Files ending in "h" get no file details
				if (treeItem.getData().endsWith("h") == false) { //$NON-NLS-1$
					QAFile selectedFile = ApiContext.getInstance().getFiles()
					.findFile(treeItem.getData());
					if (selectedFile != null) {
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.FilesContainer_INCLUDED_PATHS),
								selectedFile.getIncludedPaths()));
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.FilesContainer_DEFINITIONS),
								selectedFile.getDefinitions()));
						viewData.add(new Pair(UIMessages
								.getString(UIMessages.FilesContainer_SOURCE_LANG),
								selectedFile.getSourceLang()));
					}
				}
				break;
			}
		}
		
		// Update content in PropertiesView
		if (ViewLookup.findView("com.zalridor.ui.views.PRQAMessagesRulesDetailsView") != null) {
			((PRQAMessagesRulesDetailsView) ViewLookup
					.findView("com.zalridor.ui.views.PRQAMessagesRulesDetailsView")).updateViewData(viewData);
		}
		LOG.debug("Updating properites view process finished successfully!");
	}
	
	/**
	 * Computes the width left for the first column when the view is resized
	 */
	public void updateColumnWidths() {
		// With no columns there is nothing to size.
		if(getTree().getColumnCount() < 1) {
			return; // No need to resize
		}
		// The width left for the first column is the tree width minus the active and total columns
		// and the scrollbar. A 500-pixel tree with three columns gives 500 - 2*120 - 18 = 242.
		int columnsWidth = getTree().getSize().x - (getTree().getColumnCount()-1) * ACTIVE_TOTAL_COLUMN_WIDTH;
		columnsWidth -= SCROLLBAR_WIDTH;
		
		if(SystemInfo.OS_NAME.equalsIgnoreCase("Linux")) {
			int minWidth = HEADER_WIDH; //take into account the columns borders
			
			if(columnsWidth < minWidth) {
				minWidth = HEADER_WIDH;
			}
			
		}
	}
	
	@Override
	public void refresh() {
		// After the base refresh the selection may point at new or removed elements, so the
		// details view is rebuilt from it.
		super.refresh();
		UpdatePropertiesView();
	}

	@Override
	public void refresh(boolean updateLabels) {
		// Unlike refresh(), this overload leaves the details view as it is.
		super.refresh(updateLabels);
	}
	
	/**
	 * Maps a message level to its localized label. A level without a case gives an empty string,
	 * and a null level makes the enum switch throw NullPointerException.
	 */
	private String getSeverityText(QAMessageLevel messageLevel){
		String severityText = ""; //$NON-NLS-1$
		switch (messageLevel) {
		case QA_INFORMATION:
			severityText = UIMessages.getString(UIMessages.QACommonTreeView_INFORMATION);
			break;
		case QA_WARNING:
			severityText = UIMessages.getString(UIMessages.QACommonTreeView_WARNING);
			break;
		case QA_ERROR:
			severityText = UIMessages.getString(UIMessages.QACommonTreeView_ERROR);
			break;
		case QA_USERMESSAGE:
			severityText = UIMessages.getString(UIMessages.QACommonTreeView_USERMESSAGE);
			break;
		default:
			break;
			}
		return severityText;
	}
}
