package com.zalridor.ui.utils;

/**
 * One row of a details view: a label and the text shown beside it.
 */
public class Pair {

	private final String key;
	private final String value;

	public Pair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
