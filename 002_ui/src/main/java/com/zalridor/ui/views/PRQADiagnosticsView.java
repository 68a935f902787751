/*
 * Shows analysis diagnostics in a sortable, filterable tree whose content comes from a
 * DiagnosticsViewProvider set as the viewer input. Workbench selections and this view becoming
 * visible feed updateOnSelectionChange, which gathers the selected resources and rules or
 * messages. When the provider reports a change, scheduleDiagnosticsUpdate clears its results and
 * starts a background job that collects diagnostics and then schedules a UI job to redraw the
 * tree. Event-bus events trigger either that full update or a lighter UI job that only reapplies
 * filters. The jobs are built in init, and the viewer, provider and filter helper in
 * createPartControl; the job bodies use all of them.
 */
package com.zalridor.ui.views;

import com.google.common.base.Strings;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.zalridor.api.QADiagnosticsItem;
import com.zalridor.api.QATreeItem;
import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.options.AnalysisOptions;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.ViewLookup;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.events.StartUpdateDisplayedDiagnosticsEvent;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.diagnostic.fields.PRQADiagnosticField;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsTreeViewer;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsViewFilterHelper;
import com.zalridor.ui.views.diagnostic.ui.DiagnosticsViewProvider;
import com.zalridor.ui.views.diagnostic.util.DiagnosticItemSeverity;
import com.zalridor.ui.views.diagnostic.util.DiagnosticsViewConfiguration;
import com.zalridor.ui.views.diagnostic.util.DiagnosticsViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.OpenAndLinkWithEditorHelper;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * The PRQA diagnostics view is a tree like view of the available diagnostic markers and allows the user to drill down into them.
 *
 * <p>The PRQADiagnosticsView implements the following mechanism for updating the displayed diagnostics.
 *
 * <ul>
 * <li>An update is scheduled on a selection change, a part becoming visible or an update event.</li>
 * <li>Launch a service job that collects the diagnostics.</li>
 * <li>Schedule a UI job to draw diagnostics in view.</li>
 * </ul>
 *
 */
@SuppressWarnings("restriction")
public class PRQADiagnosticsView extends ViewPart {

	/** The ID of the view */
	public static final String ID = "com.zalridor.ui.views.PRQADiagnosticsView";

	/** The summary message format to be displayed on the status line */
	private static final String STATUS_SUMMARY_MSG = UIMessages.getString(UIMessages.PRQADiagnosticsView_STATUS_SUMMARY_MSG);

	/** Tree like viewer */
	private DiagnosticsTreeViewer viewer;

	/** Content provider for the viewer */
	private DiagnosticsViewProvider provider;

	/** The selection listener for the workspace */
	private ISelectionListener pageSelectionListener;

	/** The part listener for the workspace */
	private IPartListener2 partListener;

	/** The memento to persist view state */
	private IMemento memento;

	/** For processing diagnostics process in a service job */
	private Job updateAllDiagnosticsProcessJob;
	/**
	 * UI-thread job that only reapplies the filter helper and refreshes the tree, without
	 * collecting diagnostics again; it is scheduled from the StartUpdateDisplayedDiagnosticsEvent
	 * handler.
	 */
	private Job changeNumberOfDisplayedDiagnosticsInDiagnosticViewJob;

	/** For updating the viewer in a UI job */
	private Job uiUpdateJob;

	/** The filters available on the view */
	private DiagnosticsViewFilterHelper diagnosticsViewFilterHelper;

	private final EventBus eventBus = CoreEventBusProvider.getEventBus();

	public PRQADiagnosticsView() {
		// Registered at construction, so both @Subscribe handlers can fire before init and
		// createPartControl have run; dispose unregisters it.
		eventBus.register(this);
	}

	/**
	 * Keeps the memento so createViewer can hand it to initTree when building the columns, and
	 * builds the three jobs; their bodies reach the viewer and provider, which exist only after
	 * createPartControl.
	 */
	@Override
	public void init(final IViewSite site, final IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
		createDiagnosticsProcessJob();
		createUIUpdateJob();
		createChangeNumberOfDisplayedDiagnosticsInDiagnosticViewJob();
	}

	@Override
	public void createPartControl(final Composite parent) {
		createViewer(parent);
		// The count description starts at 0 until setCountDescription replaces it.
		super.setContentDescription("0");
		// Registering the listeners also replays the page's current selection, so the tree is
		// filled at once rather than on the next selection change.
		addPageAndPartSelectionListener();
		// Publishes the tree's selection to the site so other parts can react to selected
		// diagnostics.
		getSite().setSelectionProvider(viewer);
	}

	/**
	 * Order matters here: initTree needs the provider's fields, the content provider must be set
	 * before setInput, the filter helper wraps the finished viewer, and prepareMenus reads that
	 * helper.
	 */
	private void createViewer(final Composite parent) {

		parent.setLayout(new FillLayout());

		viewer = createDiagnosticViewer(parent);
		// Hash lookup lets JFace find tree items by element through equals and hashCode instead of
		// scanning the tree.
		viewer.setUseHashlookup(true);

		provider = new DiagnosticsViewProvider(new DiagnosticsViewConfiguration(), this);

		viewer.initTree(provider.getDiagnosticFields(), memento);

		viewer.setContentProvider(getContentProvider());

		// The provider itself is the input; PRQADiagnosticsViewTreeContentProvider casts it back
		// to read the top-level elements.
		viewer.setInput(provider);

		diagnosticsViewFilterHelper = new DiagnosticsViewFilterHelper(viewer);

		prepareMenus();

		// Each header click sorts by that column's field; only the column of the provider's
		// primary sort field gets the sort arrow at start-up.
		for (final TreeColumn column : viewer.getTree().getColumns()) {
			column.addSelectionListener(getHeaderListener());
			final PRQADiagnosticField field = viewer.getDiagnosticField(column);

			if (provider.getPrimarySortField().equals(field)) {
				updateDirectionIndicator(column, field);
			}
		}
	}

	private IContentProvider getContentProvider() {
		return new PRQADiagnosticsViewTreeContentProvider();
	}

	private DiagnosticsTreeViewer createDiagnosticViewer(final Composite parent) {
		final DiagnosticsTreeViewer viewer = new DiagnosticsTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		initListeners(viewer);

		return viewer;
	}

	/**
	 * Opening an item, by the open gesture or by activation, opens every selected diagnostic in an
	 * editor; selecting items only updates the status line.
	 */
	private void initListeners(final DiagnosticsTreeViewer viewer) {

		/** add generic listeners */
		new OpenAndLinkWithEditorHelper(viewer) {

			@Override
			protected void open(final ISelection selection, final boolean activate) {
				openSelectedDiagnostics();
			}

			@Override
			protected void linkToEditor(final ISelection selection) {
				// linking is not supported
			}

			@Override
			protected void activate(final ISelection selection) {
				// OpenStrategy's open method is global, so it is saved, forced to double-click
				// while opening, and restored in finally even if opening throws.
				final int mode = OpenStrategy.getOpenMethod();
				try {
					OpenStrategy.setOpenMethod(OpenStrategy.DOUBLE_CLICK);
					openSelectedDiagnostics();
				} finally {
					OpenStrategy.setOpenMethod(mode);
				}
			}

		};

		/** update the status line when the tree selection changes */
		viewer.getTree().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Recomputed on each tree selection event, so the status line follows the
				// selection after every change.
				updateStatusLine(viewer.getSelectedDiagnostics());
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});

	}

	private void prepareMenus() {
		final IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		diagnosticsViewFilterHelper.contributeToolbarFilters(toolBarManager);

		final IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
		diagnosticsViewFilterHelper.contributeMenuFilters(menuManager);
	}

	@Override
	public void dispose() {
		super.dispose();

		// The view stops taking events, and pending and sleeping jobs are cancelled so they do
		// not touch the disposed viewer.
		eventBus.unregister(this);
		updateAllDiagnosticsProcessJob.cancel();
		uiUpdateJob.cancel();
		changeNumberOfDisplayedDiagnosticsInDiagnosticViewJob.cancel();

		// Removes the two listeners added by addPageAndPartSelectionListener.
		getSite().getPage().removePartListener(partListener);
		getSite().getPage().removePostSelectionListener(pageSelectionListener);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Adds a page selection listener and a part listener so that the view can react to changes in the selection
	 * and in the active editor.
	 */
	private void addPageAndPartSelectionListener() {

		getSite().getPage().addPostSelectionListener(getPageSelectionListener());
		getSite().getPage().addPartListener(getPartListener());

		// The current active part and selection are passed in by hand so the view is filled
		// immediately; the same checks apply, so nothing happens if the active part is this view
		// or is hidden.
		pageSelectionListener.selectionChanged(getSite().getPage().getActivePart(), getSite().getPage().getSelection());
	}

	/** page selection listener */
	private ISelectionListener getPageSelectionListener() {

		pageSelectionListener = new ISelectionListener() {

			@Override
			public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {

				// Selections made inside this tree are ignored; otherwise picking a diagnostic
				// would recompute the list it came from.
				if (part == PRQADiagnosticsView.this) { return; }

				// Selections coming from parts that are not visible are skipped.
				if (!getSite().getPage().isPartVisible(part)) { return; }

				// Runs after the other selection listeners, so the message or rule that
				// SelectionTracker records for this selection is the one read.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The deferred run may land after the view has been disposed, so the
						// control is checked first.
						if (viewer != null && !viewer.getControl().isDisposed()) {
							updateOnSelectionChange(part, selection);
						}
					}
				});
			}
		};

		return pageSelectionListener;
	}

	/** part listener */
	private IPartListener2 getPartListener() {

		partListener = new IPartListener2() {

			@Override
			public void partVisible(final IWorkbenchPartReference partRef) {
				// The listener hears about every part, so only this view's own ID triggers a
				// recomputation from the page's current active part and selection.
				if (PRQADiagnosticsView.ID.equals(partRef.getId())) {
					updateOnSelectionChange(getSite().getPage().getActivePart(), getSite().getPage().getSelection());
				}
			}

			@Override
			public void partOpened(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partInputChanged(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partHidden(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partDeactivated(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partClosed(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partBroughtToTop(final IWorkbenchPartReference partRef) {
			}

			@Override
			public void partActivated(final IWorkbenchPartReference partRef) {
			}
		};

		return partListener;
	}

	/** Creates the associated update process job */
	private void createDiagnosticsProcessJob() {
		updateAllDiagnosticsProcessJob = new Job("Processing diagnostics") {

			@Override
			protected IStatus run(final IProgressMonitor monitor) {

				// A UI refresh still waiting to run is dropped before the provider's contents are
				// rebuilt; the refresh is scheduled again once collection is done.
				uiUpdateJob.cancel();
				provider.getDiagnosticsAndPrepareThemToBeDisplayedInDiagnsoticView(monitor);

				// Runs after collection so the provider's contents are rebuilt from the new
				// results before the UI job draws them.
				provider.refreshContents();

				uiUpdateJob.schedule();

				return Status.OK_STATUS;
			}
		};
		// Not a system job, so collection appears in the Progress view.
		updateAllDiagnosticsProcessJob.setSystem(false);
	}

	private void createChangeNumberOfDisplayedDiagnosticsInDiagnosticViewJob() {
		// A WorkbenchJob runs on the UI thread, so it may touch the filter helper and viewer
		// directly; it neither clears nor recollects the provider's results.
		changeNumberOfDisplayedDiagnosticsInDiagnosticViewJob = new WorkbenchJob("Change number of displayed diagnostics in diagnostic view") {

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {

				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {

					@Override
					public void run() {
						diagnosticsViewFilterHelper.doFilter(null, false, true);
						viewer.refresh();
					}

				});

				return Status.OK_STATUS;
			}
		};
	}

	/** Creates the associated update UI job */
	private void createUIUpdateJob() {
		uiUpdateJob = new WorkbenchJob("Updating diagnostics") {

			@Override
			public IStatus runInUIThread(final IProgressMonitor monitor) {

				// The job may run after dispose or after scheduleDiagnosticsUpdate cancelled it;
				// both cases stop before touching the tree.
				if (viewer.getControl().isDisposed()) { return Status.CANCEL_STATUS; }

				if (monitor.isCanceled()) { return Status.CANCEL_STATUS; }

				final Tree tree = viewer.getTree();

				try {
					// Redraw is switched off for the whole refresh so the tree repaints once, and
					// switched back on in finally even if the refresh throws.
					tree.setRedraw(false);

					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {

						@Override
						public void run() {
							viewer.refresh();
						}
					});

				} finally {
					tree.setRedraw(true);
					// Once the tree is redrawn, ViewLookup is asked to refresh this view by its
					// ID.
					ViewLookup.refreshView(PRQADiagnosticsView.ID);
				}

				return Status.OK_STATUS;
			}

		};

		// System job, so the redraw is kept out of the Progress view.
		uiUpdateJob.setSystem(true);
	}

	/** Cancel the process job and the update job, then reschedule the process job */
	public void scheduleDiagnosticsUpdate() {

		updateAllDiagnosticsProcessJob.cancel();
		uiUpdateJob.cancel();

		provider.clearResults();
		updateAllDiagnosticsProcessJob.schedule(100);
	}

	/**
	 * Same coalescing as scheduleDiagnosticsUpdate, but the provider's results are kept; a waiting
	 * full UI refresh is dropped too.
	 */
	private void scheduleChangeNumberOfDisplayedDiagnosticsInDiagnosticViewJob() {
		changeNumberOfDisplayedDiagnosticsInDiagnosticViewJob.cancel();
		uiUpdateJob.cancel();

		changeNumberOfDisplayedDiagnosticsInDiagnosticViewJob.schedule(100);
	}

	/** Collects the selected resources and rules or messages and schedules an update when they changed */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateOnSelectionChange(final IWorkbenchPart part, final ISelection selection) {

		// An editor yields its file; a structured selection adapting to a resource yields source
		// files of the active project; a QATreeItem yields the UIUtils file or all project files,
		// plus the messages of the selected rule or message. Files outside the active project, and
		// any other selection, leave the lists empty.
		final List<IResource> resources = new ArrayList<IResource>();
		final List<QATreeItem> rulesOrMessages = new ArrayList<QATreeItem>();

		if (part instanceof IEditorPart) {
			final IFile file = ResourceUtil.getFile(((IEditorPart) part).getEditorInput());
			if (file != null && ProjectContext.isActiveProject(file.getProject())) {
				resources.add(file);
			}
		} else if (selection instanceof IStructuredSelection) {

			final Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof IAdaptable) {
				final IResource resource = ((IAdaptable) element).getAdapter(IResource.class);
				if (resource != null && ProjectContext.isActiveProject(resource.getProject())) {
					// Any resource in the active project, even a single file, widens the scope to
					// all source files of ProjectContext's project.
					resources.addAll(SourceFileFinder.getSourceFiles(ProjectContext.getInstance().getProject()));
				}
			} else if (element instanceof QATreeItem) {
				// The file from UIUtils takes precedence; the whole project held by AnalysisResults
				// is the fallback.
				if (UIUtils.getSelectedFile() != null) {
					resources.addAll(AnalysisOptions.toResources(UIUtils.getSelectedFile()));
				} else {
					resources.addAll(AnalysisOptions.toResources(AnalysisResults.getInstance().getProjectFiles()));
				}

				if (UIUtils.selectedMessageOrRule != null) {
					// Only the QATreeItem case fills rulesOrMessages; the editor and resource
					// cases pass an empty list.
					rulesOrMessages.addAll(AnalysisResults.getInstance().getMessages(UIUtils.selectedMessageOrRule));
				}
			}
		}

		// The provider takes the new scope and returns a flag; only a true flag schedules a
		// collection, otherwise the tree is left as it is.
		final boolean changed = provider.updateSelectedResources(resources, rulesOrMessages);

		if (changed) {
			scheduleDiagnosticsUpdate();
		}
	}


	private SelectionListener getHeaderListener() {

		return new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent event) {

				// Each column maps back to its diagnostic field through the viewer.
				final TreeColumn sortColumn = (TreeColumn) event.widget;
				final PRQADiagnosticField field = viewer.getDiagnosticField(sortColumn);
				setPrimarySortField(field, sortColumn);

			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {
			}
		};
	}

	private void openSelectedDiagnostics() {
		// Each selected diagnostic is opened in turn, so a multi-selection can open several
		// editors.
		for (final QADiagnosticsItem violation : viewer.getSelectedDiagnostics()) {
			DiagnosticsViewUtils.openMarkerInEditor(violation, getSite().getPage());
		}
	}

	private void setPrimarySortField(final PRQADiagnosticField field, final TreeColumn column) {
		final IProgressService service = PlatformUI.getWorkbench().getProgressService();
		try {
			// The progress service shows a busy cursor while the provider is re-sorted; exceptions
			// from the runnable are only printed, and the sort arrow is updated either way.
			service.busyCursorWhile(new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor) {
					provider.setSortField(field);
					provider.refreshContents();
					/*
					 * this runs outside the UI thread, so the tree is refreshed through syncExec
					 */
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							final Tree tree = viewer.getTree();
							tree.setRedraw(false);
							viewer.refresh(true);
							tree.setRedraw(true);
						}
					});
				}
			});
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// Read after setSortField so the arrow shows the direction the provider now uses for this
		// field.
		updateDirectionIndicator(column, field);
	}

	private void updateDirectionIndicator(final TreeColumn column, final PRQADiagnosticField field) {
		viewer.getTree().setSortColumn(column);
		if (provider.isSortAscending(field)) {
			viewer.getTree().setSortDirection(SWT.UP);
		} else {
			viewer.getTree().setSortDirection(SWT.DOWN);
		}
	}

	/** update the status line with the status message */
	private void updateStatusLine(final List<QADiagnosticsItem> diagnotics) {

		String msg = "";

		// An empty selection clears the status line, one item shows its own message, and several
		// show the severity summary.
		if (diagnotics.size() == 1) {
			msg = diagnotics.get(0).getMessage();
		} else if (diagnotics.size() > 1) {
			msg = getStatusSummary(diagnotics);
		}

		getViewSite().getActionBars().getStatusLineManager().setMessage(msg);

	}

	private String getStatusSummary(final List<QADiagnosticsItem> diagnostics) {

		// One counter per severity, indexed by the item's level value parsed as an integer: levels
		// "0", "2", "2" give cnt[0] = 1 and cnt[2] = 2. Each level value must parse to an index
		// below the number of severities.
		final int[] cnt = new int[DiagnosticItemSeverity.values().length];
		for (final QADiagnosticsItem item : diagnostics) {
			cnt[Integer.parseInt(item.getLevel().value())]++;
		}

		// Arguments {0} to {4} are the total, then the information, error, warning and
		// user-message counts, each looked up through its severity's getValue.
		return MessageFormat.format(STATUS_SUMMARY_MSG, new Object[] { diagnostics.size(), cnt[DiagnosticItemSeverity.QA_INFORMATION.getValue()],
				cnt[DiagnosticItemSeverity.QA_ERROR.getValue()], cnt[DiagnosticItemSeverity.QA_WARNING.getValue()],
				cnt[DiagnosticItemSeverity.QA_USERMESSAGE.getValue()], });
	}

	/**
	 * May be called off the UI thread: scheduling jobs needs no UI thread, and
	 * refreshDependentViews picks the thread for its own refresh.
	 */
	@Subscribe
	/**
	 * Schedules an update of the diagnostics and refreshes the dependent views
	 * @param startUpdateViewEvent
	 */
	public void startUpdateEvent(final StartUpdateDiagnosticViewEvent startUpdateViewEvent) {
		scheduleDiagnosticsUpdate();
		refreshDependentViews();
	}

	/**
	 * Keeps the collected results and only reapplies the display filters, then refreshes the same
	 * dependent views.
	 */
	@Subscribe
	/**
	 * Schedules a change of the number of displayed diagnostics and refreshes the dependent views
	 * @param startUpdateViewEvent
	 */
	public void startUpdateEvent(final StartUpdateDisplayedDiagnosticsEvent startUpdateViewEvent) {
		scheduleChangeNumberOfDisplayedDiagnosticsInDiagnosticViewJob();
		refreshDependentViews();
	}

	/**
	 * Refreshes the project explorer and the project details view
	 */
	private void refreshDependentViews() {
		final IViewPart view = ViewLookup.findView("org.eclipse.ui.navigator.ProjectExplorer");
		if (view != null) {
			// Refreshed directly only on the default display's UI thread; from any other thread
			// the refresh is posted with asyncExec.
			if (Display.getCurrent() != null && Display.getCurrent().equals(Display.getDefault())) {
				((CommonNavigator) view).getCommonViewer().refresh();
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						((CommonNavigator) view).getCommonViewer().refresh();

					}

				});
			}
		}
		// The details view is updated only when it is open.
		final PRQAProjectDetailsView projDetailViewPart = (PRQAProjectDetailsView) ViewLookup.findView("com.zalridor.ui.views.PRQAProjectDetailsView");
		if (projDetailViewPart != null) {
			projDetailViewPart.updateProjectDetails();
		}
	}

	/**
	 * Set the content description
	 *
	 * @param drawingRuleCount
	 * @param allRuleCount
	 */
	public void setCountDescription(final String drawingRuleCount, final String allRuleCount) {
		// With no-limit set to true, with no limit value, or with fewer drawn entries than the
		// limit, only the drawn count is shown; otherwise the limit and the total count are shown.
		// With limit "500", drawn "120" gives the first text and drawn "500" gives the second.
		// Both counts are parsed as integers whenever a limit is set.
		final String noOfDiagnostics = PreferencesPlugin.getStringValue("DIAGNOSTICS_ENTRIES_LIMIT");
		final String noLimit = PreferencesPlugin.getStringValue("PREFERENCES_DIAGNOSTICS_ENTRIES_NO_LIMIT");

		// Boolean.valueOf ignores case, so only "true" in any case turns the limit off.
		if (!Strings.isNullOrEmpty(noLimit) && Boolean.valueOf(noLimit)) {
			super.setContentDescription(String.format(UIMessages.getString(UIMessages.PRQADiagnosticsView_DRAWING_COUNT_NO_LIMIT), drawingRuleCount));
		} else if (Strings.isNullOrEmpty(noOfDiagnostics) || Integer.parseInt(drawingRuleCount) < Integer.parseInt(noOfDiagnostics)) {
			super.setContentDescription(String.format(UIMessages.getString(UIMessages.PRQADiagnosticsView_DRAWING_COUNT_NO_LIMIT), drawingRuleCount));
		} else {
			super.setContentDescription(String.format(UIMessages.getString(UIMessages.PRQADiagnosticsView_DRAWING_COUNT), PreferencesPlugin.getStringValue("DIAGNOSTICS_ENTRIES_LIMIT"), allRuleCount));
		}
	}
}
