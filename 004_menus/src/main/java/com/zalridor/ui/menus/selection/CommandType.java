/*
 * Names the four command kinds, each holding a localized label read once when the enum loads;
 * DialogSelectionSource shows that label as its warning when no source files are chosen.
 */
package com.zalridor.ui.menus.selection;

import com.zalridor.ui.menus.nls.MenuMessages;

/**
 * Enumeration class of possible command types
 *
 */
public enum CommandType {
	ANALYSIS(MenuMessages.getString(MenuMessages.actionTypeAnalysis)),
	UPLOAD(MenuMessages.getString(MenuMessages.actionTypeUpload)),
	REPORT(MenuMessages.getString(MenuMessages.actionTypeReport)),
	CLEAN(MenuMessages.getString(MenuMessages.actionTypeClean));

	private String value;

	CommandType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
