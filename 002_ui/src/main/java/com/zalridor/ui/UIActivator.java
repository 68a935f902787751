package com.zalridor.ui;

import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.logging.LogConfigurator;
import com.zalridor.ui.events.StartUpdateDisplayedDiagnosticsEvent;
import com.zalridor.ui.events.StartUpdateMarkersEventSubscriber;
import com.zalridor.ui.messages.ConvertProjectToQaProjectWizardMessages;
import com.zalridor.ui.messages.UIMessages;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator for the UI plug-in. On start it registers event-bus subscribers, loads message
 * bundles and installs the workbench, resource and preference listeners.
 */
public class UIActivator extends AbstractUIPlugin {
	
	private static final Logger LOG = Logger.getLogger(UIActivator.class);
	

    private static final String PLUGIN_ID = "com.zalridor.ui";
    
    private static UIActivator plugin;

    /** The subscribers this bundle registers on the shared event bus while it runs. */
    private final StartUpdateMarkersEventSubscriber markersSubscriber = new StartUpdateMarkersEventSubscriber();
    private final StartUpdateDisplayedDiagnosticsEvent displayedDiagnosticsSubscriber = new StartUpdateDisplayedDiagnosticsEvent();

    /** Set once the listeners are installed. */
    private static boolean listenersInstalled;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // The log level and the log file, whose path the console plug-in shows, apply from the start.
        LogConfigurator.apply(false);

        // Subscribers are registered before any listener is installed, so events those listeners
        // post already have a receiver.
        CoreEventBusProvider.getEventBus().register(markersSubscriber);
        CoreEventBusProvider.getEventBus().register(displayedDiagnosticsSubscriber);

        // Bundles must be loaded before the listeners, because the perspective listener reads
        // UIMessages strings for its licence warning.
        loadMessageBundles();
        
        // The listeners need a workbench window. The bundle starts lazily, and the org.eclipse.ui.startup
        // extension starts it early, in a thread of its own: then UIStartup installs them in the UI thread.
        if (Display.getCurrent() != null && PlatformUI.isWorkbenchRunning()
                && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
            initListeners();
        }

        LOG.debug("UI bundle initialized");
        
        // Set last, so getDefault returns null until start has finished.
        plugin = this;
    }

    /**
     * Installs the workbench, resource and preference listeners, once. Runs in the UI thread while a
     * workbench window exists.
     */
    static synchronized void initListeners() {
        if (listenersInstalled) {
            return;
        }
        listenersInstalled = true;
        UIListenersInitializator.getInstance().bringProjectExplorerToTop();
        UIListenersInitializator.getInstance().initPerspectiveListener();
        UIListenersInitializator.getInstance().initWorkbenchListener();
        UIListenersInitializator.getInstance().initViewPartListener();
        UIListenersInitializator.getInstance().initSelectionChangeListener();
        UIListenersInitializator.getInstance().initPropertyChangeListener();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
    	// Cleared before super.stop, so getDefault returns null while the bundle shuts down.
    	plugin = null;
        CoreEventBusProvider.getEventBus().unregister(markersSubscriber);
        CoreEventBusProvider.getEventBus().unregister(displayedDiagnosticsSubscriber);
        super.stop(context);
    }
    
    public static UIActivator getDefault() {
		return plugin;
	}
    
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    
    private void loadMessageBundles() {
        // load the message bundles at startup
        UIMessages.setBundle();
        ConvertProjectToQaProjectWizardMessages.setBundle();
    }
    
}
