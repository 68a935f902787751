package com.zalridor.api;

/**
 * Level of a diagnostic. The constants and their values follow the order of
 * {@link com.zalridor.ui.views.diagnostic.util.DiagnosticItemSeverity}: information 0, warning 1,
 * error 2, user message 3. The value is the <code>level</code> attribute of the results files and
 * the severity attribute of the markers.
 */
public enum QAMessageLevel {

	QA_INFORMATION("0"),

	QA_WARNING("1"),

	QA_ERROR("2"),

	QA_USERMESSAGE("3");

	private final String value;

	QAMessageLevel(String value) {
		this.value = value;
	}

	/**
	 * @return the level as "0".."3"
	 */
	public String value() {
		return value;
	}

	/**
	 * @param value
	 *            "0".."3"
	 * @return the level of that value
	 * @throws IllegalArgumentException
	 *             for any other value
	 */
	public static QAMessageLevel fromValue(String value) {
		for (QAMessageLevel level : values()) {
			if (level.value.equals(value)) {
				return level;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
