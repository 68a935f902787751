/*
 * Wires the QA plug-in into the workbench by installing six kinds of listener, each from its own
 * public init method. A perspective listener turns QA decorations on or off and, on entering the
 * QA perspective with a valid licence, opens the QA views and switches off an editor ruler
 * preference. A resource listener keeps analysis results and trees in step with removed, closed or
 * edited files and projects, and a preference listener forwards licence, log, diagnostics-limit
 * and SDK changes. Part and page listeners add editor markers, and a workbench listener stops the
 * bridge on shutdown. The init methods read the active workbench window, so
 * UIActivator.initListeners calls each once in the UI thread while a window exists.
 */
package com.zalridor.ui;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.api.context.ApiContext;
import com.zalridor.bridge.caller.PRQABridge;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.SdkManager;
import com.zalridor.core.logging.LogConfigurator;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.DialogUtils;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.analysis.project.activation.AnalysisController;
import com.zalridor.ui.console.ConsoleFactory;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateDisplayedDiagnosticsEvent;
import com.zalridor.ui.marker.EditorMarkersUpdater;
import com.zalridor.ui.marker.PRQAMarkerFactory;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.perspective.PRQAPerspectiveFactory;
import com.zalridor.ui.projectview.FileTreeView;
import com.zalridor.ui.projectview.MessageLevelsView;
import com.zalridor.ui.projectview.RuleGroupsView;
import com.zalridor.ui.selection.SelectionTracker;
import com.zalridor.ui.utils.LicenseVerifier;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAProjectDetailsView;
import com.zalridor.ui.views.preferences.PRQAPreferenceInitializer;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

public class UIListenersInitializator {
	
	private static final Logger LOG = Logger.getLogger(UIListenersInitializator.class);
	public static final String PROJECT_EXPLORER_ID = "org.eclipse.ui.navigator.ProjectExplorer";
	/**
	 * Key and qualifier of the editors' preference that the QA perspective switches off; it is
	 * written under the node path INSTANCE_SCOPE + "/" + C_MARKER_QUALIFIER, that is
	 * instance/org.eclipse.ui.editors.
	 */
	private static final String C_MARKER_VERTICAL_PREF = "indexResultIndicationInVerticalRuler";
	private static final String C_MARKER_QUALIFIER = "org.eclipse.ui.editors";
	private static final String INSTANCE_SCOPE = "instance";
	/**
	 * Holds the editor's vertical-ruler setting as it was on entering the QA perspective, so
	 * leaving it can restore that value once. Null until it is saved on entering.
	 */
	private Boolean displayCMarkers;

	/**
	 * Built eagerly with a private constructor, so every caller shares this one object and its
	 * saved displayCMarkers value across perspective switches.
	 */
	private static final UIListenersInitializator instance = new UIListenersInitializator();
	
	private UIListenersInitializator() {
		
	}
	
	public static UIListenersInitializator getInstance() {
		return instance;
	}
	
	/**
	 * Registers one perspective listener on the window that is active now; windows opened later do
	 * not get it.
	 */
	public void initPerspectiveListener() {		
		// an async wrapper for the standard UI Utils refresh call, run on perspective changes
		final Runnable refreshPEView = new Runnable() {

			@Override
			public void run() {
				if ((PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) && (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(PROJECT_EXPLORER_ID) != null)) {
					UIUtils.refreshProjectExplorerNavigator();
				}
			}
			
		};

		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(new IPerspectiveListener() {

			@Override
			public void perspectiveChanged(IWorkbenchPage page,
					IPerspectiveDescriptor perspective, String changeId) {
				//for any change of the perspective, make sure that the decorations are refreshed
				if(ViewLookup.findView(PROJECT_EXPLORER_ID) != null) {
					Display.getDefault().asyncExec(refreshPEView);
				}
			}
			
			@Override
			public void perspectiveActivated(IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
				// Fetched up front because both branches below read or write the editors'
				// preference through it.
				IPreferencesService service = Platform.getPreferencesService();
				
				if(ViewLookup.findView(PROJECT_EXPLORER_ID) != null) {
					Display.getDefault().asyncExec(refreshPEView);
				}

				// Any other perspective, or a null one, takes the else branch, which disables
				// decorations and restores the saved ruler setting.
				if (perspective != null && PRQAPerspectiveFactory.PERSPECTIVE_ID.equals(perspective.getId())) {
					// set marker decorations enabled
					UIUtils.decorateEnabled = true;
					
					String licensingStatus = ApiContext.getInstance().getBridge().getLicenseStatus();
					
					// A null or empty status, or anything but "OK" in any letter case, only shows
					// the warning; no views open and the ruler preference stays untouched.
					if (Strings.isNullOrEmpty(licensingStatus) || !licensingStatus.equalsIgnoreCase("OK")) {
						String qaName = UIMessages.getString(UIMessages.QA_FRAMEWORK);
						DialogUtils.showMessage(String.format(UIMessages.getString(UIMessages.UIActivator_WARNING_TITLE),qaName), String.format(UIMessages.getString(UIMessages.UIActivator_WARNING_MESSAGE), qaName, qaName, qaName), false);
					} else {
						// When the preconditions fail the listener stops here, so the verifier is
						// not started and displayCMarkers keeps its earlier value.
						if(!UIUtils.checkPreconditions()) {
							return;
						}

						// The licence is valid: from now on it is checked again every 10 seconds.
						LicenseVerifier.getInstance().start();

						ViewLookup.showView(PROJECT_EXPLORER_ID);
						ViewLookup.showView("com.zalridor.ui.views.PRQADiagnosticsView");
	
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								ConsoleFactory.getConsole().activate();
							}
						});
						
						// Reads the effective value, defaulting to true, before it is overwritten
						// below; leaving the perspective writes this saved value back.
						displayCMarkers = service.getBoolean(C_MARKER_QUALIFIER, C_MARKER_VERTICAL_PREF, true, null);
						
						// Writes false into the instance scope, and the flush that follows
						// persists it; a failed flush is only logged.
						service.getRootNode().node(INSTANCE_SCOPE + "/" + C_MARKER_QUALIFIER).putBoolean(C_MARKER_VERTICAL_PREF, false);
						
						try {
							service.getRootNode().flush();
						} catch (BackingStoreException e) {
							LOG.error("Error occured while saving changes to preference store!!", e);
						}
						
						// The instanceof test guards the cast, so a view registered under this id
						// but of another class is skipped.
						IViewPart projectDetailsView = ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView");
						if (projectDetailsView != null && projectDetailsView instanceof PRQAProjectDetailsView) {
							((PRQAProjectDetailsView)projectDetailsView).updateProjectDetails();
						}
					}
				} else {
					// reset marker decorators
					UIUtils.decorateEnabled = false;
					// Restores the value saved on entering the QA perspective, if one was saved.
					if (displayCMarkers != null) {
						// Written back once and then cleared to null, so later switches between
						// other perspectives leave the preference alone.
						service.getRootNode().node(INSTANCE_SCOPE + "/" + C_MARKER_QUALIFIER).putBoolean(C_MARKER_VERTICAL_PREF, displayCMarkers);
						displayCMarkers = null;
					
						try {
							service.getRootNode().flush();
						} catch (BackingStoreException e) {
							LOG.error("Error occured while saving changes to preference store!!", e);
						}
					}

				}

			}
		});
	}
	
	/**
	 * Adds a selection tracker to the active window and a workspace listener that only receives
	 * POST_CHANGE events, after a change has been applied.
	 */
	public void initSelectionChangeListener() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(new SelectionTracker());

		ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {
			
			@Override
			public void resourceChanged(IResourceChangeEvent event) {
				IResourceDelta delta= event.getDelta();
				IResourceDeltaVisitor visitor= new IResourceDeltaVisitor() {
					@Override
					public boolean visit(IResourceDelta delta) throws CoreException {
						IResource resource= delta.getResource();
						// Only REMOVED and CHANGED deltas are acted on; every other kind falls
						// through to return true, so their children are still visited.
						switch (delta.getKind()) {
						case IResourceDelta.REMOVED:
						
							// Removing the active project clears the file, message and rule trees,
							// asks the diagnostics view to update through the event bus, and
							// refreshes the analysis results.
							if (resource instanceof IProject) {
								if (ProjectContext.isActiveProject((IProject)resource)) {
									UIUtils.clearAndRefreshFilesMessagesAndRulesTrees();
									
									CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
									
									AnalysisResults.getInstance().refresh();
								}
							} else if (resource instanceof IFile){
								// A removed file of the active project only loses its own file
								// tree item.
								if (ProjectContext.isActiveProject(resource.getProject())) {
									UIUtils.removeFileTreeItemForResource(resource);
								} 
							}
							break;
						case IResourceDelta.CHANGED:
							// Returning true keeps walking the children, though with no active
							// project none of them is acted on.
							if (!ProjectContext.isProjectActive()) {
								return true;
							}
							// Only analysed files are compared, and only when their stored
							// analysis stamp is a non-empty string; stamp "100" with modification
							// stamp 105 marks the file as changed since analysis. Afterwards an
							// open details view is refreshed, but only when this notification runs
							// in the UI thread.
							if ((resource instanceof IFile) && AnalysisResults.getInstance().isAnalysed(resource)) {
								String stampString = (String) resource.getSessionProperty(PRQAMarkerFactory.ANALYSIS_STAMP);
								if ((stampString != null) && (!stampString.equals("")) && Long.parseLong(stampString) < resource.getModificationStamp()) {
									
									QATreeItem qaTreeItem = AnalysisResults.getInstance().getTreeItem(resource);

									// Only an up-to-date item flips to out-of-date; items of any
									// other type keep their type.
									if (qaTreeItem != null && qaTreeItem.getType().equals(QATreeItemType.FILEUPTODATE)) {
										qaTreeItem.setType(QATreeItemType.FILEOUTOFDATE);
									}
									
									UIUtils.refreshFilesView();
									
									// Posted to the UI thread, because resource notifications may
									// arrive on another thread.
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											UIUtils.refreshProjectExplorerNavigator();
										}
									});
								}

								// update project details view if it is open
								if (ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView") != null && Thread.currentThread().equals(Display.getDefault().getThread())) {
									((PRQAProjectDetailsView) ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView"))
											.updateProjectDetails();
								}
							} else if (resource instanceof IProject) {
								// A CHANGED delta on the active project that is now closed is
								// handled the same way as removing that project.
								if (ProjectContext.isActiveProject((IProject)resource) && !((IProject) resource).isOpen()) {
									UIUtils.clearAndRefreshFilesMessagesAndRulesTrees();
									
									CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
									
									AnalysisResults.getInstance().refresh();
								}
							}
							
							
							break;
						}
						return true;
					}
				};
				try {
					// accept walks the delta tree, calling visit on each node and descending while
					// visit returns true.
					delta.accept(visitor);
				} catch (CoreException e) {
				}
			}
		}, IResourceChangeEvent.POST_CHANGE);

	}
	
	/**
	 * Listens to the plug-in's own preference store and then applies its default values.
	 */
	public void initPropertyChangeListener() {
		PreferencesPlugin.getInstance().getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Objects.equal treats two nulls as equal, so re-saving an unchanged value
				// triggers nothing.
				if (Objects.equal(event.getNewValue(), event.getOldValue())) {
					return;
				}
				
				// A change to either key re-reads both stored values, and the licence server is
				// updated only once both are non-empty.
				if(event.getProperty().equals("MENU_ADMIN_LICENSE_SERVER") || event.getProperty().equals("MENU_ADMIN_LICENSE_PORT")) {
					String server = PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_SERVER");
					String port = PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_PORT");
					
					if(!Strings.isNullOrEmpty(server) && !Strings.isNullOrEmpty(port) )
						ApiContext.getInstance().setLicenseServer(server, port);
				}
				
				if(event.getProperty().equals("MENU_LOG_LEVEL")) {
					// An empty level becomes "0"; the value, for example "3", is parsed as a long
					// for the bridge, then the logging setup is applied again with its argument
					// set to true.
					String level = String.valueOf(event.getNewValue());
					if(Strings.isNullOrEmpty(level)) {
						level = String.valueOf(0);
					}
					
					PRQABridge.getInstance().setDebugLevel(Long.parseLong(level));
					LogConfigurator.apply(true);
				}
				
				// Either limit key posts an event that a StartUpdateDisplayedDiagnosticsEvent
				// subscriber on the shared bus acts on; UIActivator registers one such subscriber
				// at start.
				if(event.getProperty().equals("DIAGNOSTICS_ENTRIES_LIMIT") || event.getProperty().equals("PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT")) {
					CoreEventBusProvider.getEventBus().post(new StartUpdateDisplayedDiagnosticsEvent());
				}
				
				//trigger reload of SDK if sdk has changed
				if(event.getProperty().equals("PRQA_SDK_LOCATION")) {
					// Any change of the SDK location reloads the SDK.
					SdkManager.getInstance().reload();
				}
			}
		});
		new PRQAPreferenceInitializer().initializeDefaultPreferences();
	}
	
	/**
	 * Registers three tree views as part listeners on the active window, plus a page listener that
	 * attaches an editor-marker part listener to each page.
	 */
	public void initViewPartListener() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(new FileTreeView());
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(new MessageLevelsView());
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().addPartListener(new RuleGroupsView());
		
		IPageListener pageListener = new IPageListener() {
			// Pages that already carry partListener2, so opening and then activating the same page
			// adds it only once.
			Set<IWorkbenchPage> pages = new HashSet<IWorkbenchPage>();
			IPartListener2 partListener2 = new IPartListener2(){

				@Override
				public void partVisible(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partOpened(IWorkbenchPartReference partRef) {
					// Add markers only if a resource does not have any markers set previously
					IEditorReference[] editors = partRef.getPage().getEditorReferences();
					
					if (editors == null) {
						return;
					}
					
					for (IEditorReference editor : editors) {
						if (editor != null) EditorMarkersUpdater.getInstance().updateMarkersOnlyIfResourceDoesNotHaveMarkersSetPreviously(editor);
					}
					
				}

				@Override
				public void partInputChanged(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partHidden(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partDeactivated(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partClosed(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partBroughtToTop(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}

				@Override
				public void partActivated(IWorkbenchPartReference partRef) {
					// Do nothing
					
				}			
			};
			
			@Override
			public void pageOpened(IWorkbenchPage page) {
				// pageOpened and pageActivated both attach the listener only to pages not yet in
				// the set.
				if(!pages.contains(page)) {
					page.addPartListener(partListener2);
					pages.add(page);
				}
				
				LOG.info(String.format("%s page has been opened", page.toString()));
			}
			
			@Override
			public void pageClosed(IWorkbenchPage page) {
				// Detaches the listener and forgets the page, so a page that is opened again gets
				// it attached once more.
				if(pages.contains(page)) {
					page.removePartListener(partListener2);
					pages.remove(page);
				}
			
				LOG.info(String.format("%s page has been closed", page.toString()));
			}
			
			@Override
			public void pageActivated(IWorkbenchPage page) {
				if(!pages.contains(page)) {
					page.addPartListener(partListener2);
					pages.add(page);
				}
				
				LOG.info(String.format("%s page has been activated", page.toString()));
			}
		};
		
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPageListener(pageListener);
		
		// register the part listener on the pages that are already open
		IWorkbenchPage[] pages = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages();
		
		if (pages == null) {
			return;
		}
		
		for (IWorkbenchPage page : pages) {
			pageListener.pageActivated(page);
		}
	}
	 
	/**
	 * preShutdown always returns true, so this listener never vetoes shutdown; it deactivates the
	 * project and shuts down the bridge only when nothing is pending.
	 */
	public void initWorkbenchListener() {
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			
			@Override
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				// shutdown PR QA API
				if(isBridgeFullyLoaded()) {
					deactivateActiveProject();
					ApiContext.getInstance().getBridge().shutdownApp();
				}
				
				return true;
			}
			
			@Override
			public void postShutdown(IWorkbench workbench) {
				// Do nothing
			}
		});
	}
	
    private boolean isBridgeFullyLoaded() {
        // Loaded means a pending count of zero; with, say, 2 pending, shutdown goes ahead without
        // deactivating the project or stopping the bridge.
        if(ApiContext.getInstance().getBridge().getStatus().getPendingCount() != 0)
            return false;
        return true;

    }
    
    /**
     * Does nothing when no project is active; otherwise hands the active project to the analysis
     * controller for deactivation.
     */
    private void deactivateActiveProject() {
        if (ProjectContext.isProjectActive()) {

            LOG.debug(new StringBuilder("Deactivating project: ").append(ProjectContext.getInstance().getName()).toString());
            
            AnalysisController.getInstance().deactivate(ProjectContext.getInstance().getProject());
        }
     }
    
    /**
     * Returns quietly when there is no active window, page or perspective, and shows the explorer
     * only in the QA perspective, queued for the UI thread.
     */
    public void bringProjectExplorerToTop() {
       	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	if (window == null) {
    		return;
    	}
    	
    	IWorkbenchPage page = window.getActivePage();
    	
    	if (page == null) {
    		return;
    	}
    	IPerspectiveDescriptor currentPerspective = page.getPerspective();
    	
    	if (currentPerspective == null) {
    		return;
    	}

    	if(currentPerspective.getId().equals(PRQAPerspectiveFactory.PERSPECTIVE_ID)) {
            Display.getDefault().asyncExec(new Runnable() {
        		@Override
                public void run() {
            		// show project explorer view
                	ViewLookup.showView(UIListenersInitializator.PROJECT_EXPLORER_ID);
                }
            });					
    	}
    }

}
