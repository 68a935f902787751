package com.zalridor.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Starts the UI bundle once the workbench is up, so its listeners are in place before the user
 * opens the framework perspective.
 */
public class UIStartup implements IStartup {

	/** Milliseconds between two looks for a workbench window. */
	private static final int WINDOW_WAIT = 500;

	/**
	 * Called in a thread of its own: the listeners are installed in the UI thread, as soon as a
	 * workbench window exists.
	 */
	@Override
	public void earlyStartup() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
					UIActivator.initListeners();
				} else if (!PlatformUI.getWorkbench().isClosing()) {
					display.timerExec(WINDOW_WAIT, this);
				}
			}
		});
	}
}
