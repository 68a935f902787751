package com.zalridor.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the file, message-levels or rule-groups tree: a type, a name, a data string (an OS path
 * for files and folders, a message id, a rule id or a component folder name), the counts of active
 * and of all diagnostics below it, its children and, for files, its diagnostics.
 * <p>
 * Equality is by the data strings on the path from the root, which do not change while the node is
 * shown (the type may, from up to date to out of date), so the viewers' hash lookup and their saved
 * expansion states keep working when the trees are built again.
 */
public class QATreeItem {

	private final String key;
	private final String name;
	private final String data;
	private QATreeItemType type;
	private int active;
	private int total;
	private final List<QATreeItem> children = new ArrayList<QATreeItem>();
	private final List<QADiagnosticsItem> diagnostics = new ArrayList<QADiagnosticsItem>();

	/**
	 * Creates a node and adds it to its parent's children.
	 *
	 * @param parent
	 *            the parent node, null for a root
	 * @param type
	 *            the node type
	 * @param name
	 *            the text shown for the node
	 * @param data
	 *            the node's data, unique among its siblings
	 */
	public QATreeItem(QATreeItem parent, QATreeItemType type, String name, String data) {
		this.type = type;
		this.name = name;
		this.data = data;
		if (parent == null) {
			key = data;
		} else {
			key = parent.key + '\n' + data;
			parent.children.add(this);
		}
	}

	public QATreeItemType getType() {
		return type;
	}

	public void setType(QATreeItemType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	/**
	 * @return the number of diagnostics below this node that no suppression hides
	 */
	public int getActiveCount() {
		return active;
	}

	/**
	 * @return the number of all diagnostics below this node
	 */
	public int getTotalCount() {
		return total;
	}

	/**
	 * Adds diagnostic counts to this node.
	 */
	public void addCounts(int activeCount, int totalCount) {
		active += activeCount;
		total += totalCount;
	}

	public List<QATreeItem> getChildren() {
		return children;
	}

	public List<QADiagnosticsItem> getDiagnostics() {
		return diagnostics;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof QATreeItem && ((QATreeItem) obj).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
