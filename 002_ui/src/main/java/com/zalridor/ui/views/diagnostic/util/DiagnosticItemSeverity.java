package com.zalridor.ui.views.diagnostic.util;

/**
 * This enum has the PRQA severity types that the tool has.
 */
public enum DiagnosticItemSeverity {

	/* Information type messages. */
	QA_INFORMATION(0),

	/* Warning type messages. */
	QA_WARNING(1),

	/* Error type messages. */
	QA_ERROR(2),

	/* Special category for messages from -very- specific rules that should always be brought to the user's attention. */
	QA_USERMESSAGE(3);

	/**
	 * The numbers 0 to 3 are what fromSeverityValue matches against.
	 */
	private int value;

	/**
	 * Instantiates a new PRQA severity.
	 * 
	 * @param value
	 *            the value
	 */
	DiagnosticItemSeverity(int value) {
		this.value = value;
	}

	/**
	 * Getter method for PRQA value.
	 * 
	 * @return integer value
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * Gets the PRQA severity from the int value.
	 * 
	 * @param severity
	 *            representing the int value of the severity
	 * 
	 * @return {@link DiagnosticItemSeverity}
	 */
	public static DiagnosticItemSeverity fromSeverityValue(int severity) {
		// This is a linear scan over the constants. Any value outside 0 to 3 returns null, so
		// callers must handle null.
		for (final DiagnosticItemSeverity itemSeverity : DiagnosticItemSeverity.values()) {
			if (itemSeverity.getValue() == severity) {
				return itemSeverity;
			}
		}
		return null;
	}
}
