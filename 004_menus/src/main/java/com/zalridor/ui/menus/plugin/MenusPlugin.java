/*
 * Bundle activator for the menus plugin. It keeps a static instance and makes the bundle's
 * commands relabel their menu items. On start it loads the message bundle and registers one
 * CommandLabelUpdater both on the preference store and on the core event bus. stop unregisters the
 * updater in reverse order before clearing the instance. The updater refreshes the UI elements of
 * every command this bundle contributes, so handlers implementing IElementUpdater recompute their
 * labels.
 */
package com.zalridor.ui.menus.plugin;

import com.google.common.eventbus.Subscribe;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.menus.nls.MenuMessages;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public final class MenusPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.zalridor.ui.menus"; //$NON-NLS-1$

    private static MenusPlugin instance;

    private final CommandLabelUpdater labelUpdater = new CommandLabelUpdater();

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The instance is set after super.start and cleared in stop before super.stop, so
        // getPlugin returns null outside that window.
        instance = this;
        MenuMessages.setBundle();
        PreferencesPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(labelUpdater);
        // The same updater serves both channels, so stop must remove it from both.
        CoreEventBusProvider.getEventBus().register(labelUpdater);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Unregistering runs before the instance is cleared and before super.stop.
        CoreEventBusProvider.getEventBus().unregister(labelUpdater);
        PreferencesPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(labelUpdater);
        instance = null;
        super.stop(context);
    }

    public static MenusPlugin getPlugin() {
        return instance;
    }

    /**
     * Has the handlers of this bundle's commands label their menu items again when the selection
     * (CURRENT_SELECTION_NAME) or the active project (which updates the diagnostics view) changes.
     * Started with the workbench, so the handlers label the menus from their first showing on.
     */
    public static final class CommandLabelUpdater implements IPropertyChangeListener, IStartup {

        @Override
        public void earlyStartup() {
            // Eclipse calls earlyStartup on a non-UI thread, and refreshLabels moves the work onto
            // the display thread.
            refreshLabels();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Only changes to the current selection name key relabel the menus; all other
            // preference changes are ignored.
            if (PreferenceKeys.CURRENT_SELECTION_NAME_KEY.equals(event.getProperty())) {
                refreshLabels();
            }
        }

        @Subscribe
        public void activeProjectChanged(StartUpdateDiagnosticViewEvent event) {
            refreshLabels();
        }

        /** On the UI thread, once the selection has activated its project. */
        private void refreshLabels() {
            // asyncExec queues the work on the display thread and returns at once, so any thread
            // may call this method.
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
                    // Walks every contribution to the commands extension point and keeps only
                    // those of this bundle.
                    for (IConfigurationElement command : Platform.getExtensionRegistry()
                            .getConfigurationElementsFor("org.eclipse.ui.commands")) { //$NON-NLS-1$
                        if (PLUGIN_ID.equals(command.getContributor().getName()) && "command".equals(command.getName())) { //$NON-NLS-1$
                            // A null filter refreshes every UI element of that command, so each
                            // handler relabels all of its menu items.
                            service.refreshElements(command.getAttribute("id"), null); //$NON-NLS-1$
                        }
                    }
                }
            });
        }
    }
}
