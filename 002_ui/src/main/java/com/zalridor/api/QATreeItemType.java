package com.zalridor.api;

/**
 * Kind of a node of the file, message-levels and rule-groups trees.
 */
public enum QATreeItemType {

	/** A folder, a component (message tree), a rule group or a rule (rule-groups tree). */
	FOLDER,

	/** A source file without analysis results. */
	FILE,

	/** A file analysed since its last change. */
	FILEUPTODATE,

	/** A file changed since its analysis. */
	FILEOUTOFDATE,

	/** A message id. */
	MESSAGE,

	INFORMATION,

	WARNING,

	ERROR,

	USERMESSAGE
}
