package com.zalridor.ui.menus.plugin;

import com.zalridor.ui.menus.nls.MenuMessages;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin lifecycle holder; the static instance is only non-null between start and stop.
 */
public final class MenusPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.zalridor.ui.menus"; //$NON-NLS-1$

    private static MenusPlugin instance;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start so getPlugin never hands out a half-started plugin.
        instance = this;
        MenuMessages.setBundle();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so callers see null rather than a stopping plugin.
        instance = null;
        super.stop(context);
    }

    public static MenusPlugin getPlugin() {
        return instance;
    }

}
