package com.zalridor.ui.menus.help;

/**
 * Help menu item that is always disabled.
 */
public class DisabledHandler extends HelpHandler {

	/**
	 * Always false, so the menu item never runs the inherited execute.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}
}
