package com.zalridor.api;

import java.util.List;
import java.util.Objects;

/**
 * One diagnostic of an analysed file, with its sub-messages. Equality is by the file and the
 * diagnostic's number in its results file, so the items stay equal when the results are read again.
 */
public class QADiagnosticsItem {

	/**
	 * Where a diagnostic is: the file's OS path, its line and its column.
	 */
	public static class Location {

		private final String file;
		private final int line;
		private final int column;

		public Location(String file, int line, int column) {
			this.file = file;
			this.line = line;
			this.column = column;
		}

		public String getFile() {
			return file;
		}

		public int getLine() {
			return line;
		}

		public int getColumn() {
			return column;
		}
	}

	private final String key;
	private final String id;
	private final QAMessageLevel level;
	private final Location location;
	private final byte suppressionFlags;
	private final boolean subMessage;
	private final String message;
	private final String details;
	private final String messageGroup;
	private final String rules;
	private final String ruleNames;
	private final String helpUrl;
	private final String helpTopic;
	private final List<QADiagnosticsItem> subMessages;

	/**
	 * @param key
	 *            identifies the diagnostic among all results (file and number)
	 * @param id
	 *            the message id, e.g. "0553"
	 * @param level
	 *            the message level
	 * @param location
	 *            where the diagnostic is
	 * @param suppressionFlags
	 *            the {@link com.zalridor.jaxb.DiagnosticSuppressionFlags} mask
	 * @param subMessage
	 *            whether this is a sub-message of another diagnostic
	 * @param message
	 *            the message text
	 * @param details
	 *            text appended to the message, "" when none
	 * @param messageGroup
	 *            the message group
	 * @param rules
	 *            the rule ids, ',' separated
	 * @param ruleNames
	 *            the rule names, '|' separated, in the order of the rule ids
	 * @param helpUrl
	 *            the message's help page
	 * @param helpTopic
	 *            the help topic
	 * @param subMessages
	 *            the sub-messages (a mutable list)
	 */
	public QADiagnosticsItem(String key, String id, QAMessageLevel level, Location location, byte suppressionFlags,
			boolean subMessage, String message, String details, String messageGroup, String rules, String ruleNames,
			String helpUrl, String helpTopic, List<QADiagnosticsItem> subMessages) {
		this.key = key;
		this.id = id;
		this.level = level;
		this.location = location;
		this.suppressionFlags = suppressionFlags;
		this.subMessage = subMessage;
		this.message = message;
		this.details = details;
		this.messageGroup = messageGroup;
		this.rules = rules;
		this.ruleNames = ruleNames;
		this.helpUrl = helpUrl;
		this.helpTopic = helpTopic;
		this.subMessages = subMessages;
	}

	/**
	 * @return the message id
	 */
	public String getId() {
		return id;
	}

	public QAMessageLevel getLevel() {
		return level;
	}

	public Location getLocation() {
		return location;
	}

	public byte getSuppressionFlags() {
		return suppressionFlags;
	}

	public boolean isSubMessage() {
		return subMessage;
	}

	public String getMessage() {
		return message;
	}

	public String getDetails() {
		return details;
	}

	public String getMessageGroup() {
		return messageGroup;
	}

	public String getRules() {
		return rules;
	}

	public String getRuleNames() {
		return ruleNames;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public String getHelpTopic() {
		return helpTopic;
	}

	public boolean hasSubMessages() {
		return !subMessages.isEmpty();
	}

	public List<QADiagnosticsItem> getSubMessages() {
		return subMessages;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof QADiagnosticsItem && ((QADiagnosticsItem) obj).key.equals(key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}
}
