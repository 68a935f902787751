package com.zalridor.ui.menus.help;

/**
 * This class handles the help menu item that opens the plugin manual.
 */
public class ManualHandler extends HelpHandler {}
