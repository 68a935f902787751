/*
 * Bundle activator that keeps the running plugin in a static field for getInstance and loads the
 * localized message bundle on start. Stop removes the log listener and clears the instance, so
 * getInstance returns null outside the started period.
 */
package com.zalridor.ui.console;

import com.zalridor.ui.console.messages.Messages;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Console UI plugin.
 *
 * @see AbstractUIPlugin
 */
public class ConsoleUiPlugin extends AbstractUIPlugin
{
	/** Plugin id, {@value} . */
	public static final String PLUGIN_ID = "com.zalridor.ui.console"; //$NON-NLS-1$

	/** Plugin instance. */
	private static ConsoleUiPlugin instance;

	/** Log listener. */
	private ILogListener logListener;

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		instance = this;
		// Until this runs, Messages.getString returns the raw key, because the bundle is still
		// null.
		Messages.setBundle();
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		Platform.removeLogListener(logListener);
		instance = null;
		super.stop(context);
	}

	public static ConsoleUiPlugin getInstance()
	{
		return instance;
	}
}
