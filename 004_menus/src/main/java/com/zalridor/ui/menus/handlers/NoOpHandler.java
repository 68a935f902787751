/*
 * Command handler whose execution does nothing and returns null, for commands that need a handler
 * but no action.
 */
package com.zalridor.ui.menus.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class NoOpHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	@Override
	public Object execute(final ExecutionEvent event) {
		return null;
	}
}
