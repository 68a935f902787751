package com.zalridor.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule configuration of a project (its rcf file): named groups of rules, each rule mapped to the
 * message ids it covers.
 */
public class QARuleGrouping {

	private final List<QARuleGroupEntry> groups = new ArrayList<QARuleGroupEntry>();

	public List<QARuleGroupEntry> getGroups() {
		return groups;
	}

	/**
	 * A group of rules.
	 */
	public static class QARuleGroupEntry {

		private final String name;
		private final List<Rule> rules = new ArrayList<Rule>();

		public QARuleGroupEntry(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public List<Rule> getRules() {
			return rules;
		}

		/**
		 * A rule and the message ids it covers.
		 */
		public static class Rule {

			private final String id;
			private final String number;
			private final String text;
			private final String helpFile;
			private final boolean active;
			private final String groupName;
			private final List<String> messages = new ArrayList<String>();

			public Rule(String id, String number, String text, String helpFile, boolean active, String groupName) {
				this.id = id;
				this.number = number;
				this.text = text;
				this.helpFile = helpFile;
				this.active = active;
				this.groupName = groupName;
			}

			public String getId() {
				return id;
			}

			public String getNumber() {
				return number;
			}

			public String getText() {
				return text;
			}

			public String getHelpFile() {
				return helpFile;
			}

			public boolean isActive() {
				return active;
			}

			public String getGroupName() {
				return groupName;
			}

			/**
			 * @return the ids of the messages the rule covers
			 */
			public List<String> getMessages() {
				return messages;
			}
		}
	}
}
