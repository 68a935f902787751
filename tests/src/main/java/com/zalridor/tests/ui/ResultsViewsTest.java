/*
 * Checks what the framework's file, message, rule, details and diagnostics views and the text
 * editor show for a project made by UiFixture.project. Every test opens the perspective, and most
 * select src/main.c so the project becomes active, then wait with UiFixture.waitFor for background
 * updates before asserting. The helpers find views by id, toolbar actions by their text, markers
 * of the framework type, and the modified-files row of the project details view. The diagnostics
 * tests read the count at the start of the view's content description. One test reads a private
 * job field by reflection to see that a hidden diagnostics view starts no update.
 */
package com.zalridor.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart2;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

import com.zalridor.core.CoreEventBusProvider;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.events.StartUpdateDiagnosticViewEvent;
import com.zalridor.ui.marker.PRQAMarkerImageProvider;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.views.PRQADiagnosticsView;
import com.zalridor.ui.views.PRQAProjectDetailsView;

/** The views, the diagnostics view and the editor markers, from results placed in a framework project. */
class ResultsViewsTest {

	@Test
	void placedResultsFillTheFileMessageRuleAndDetailsViews() throws Exception {
		IProject project = UiFixture.project("viewsProject", true);
		UiFixture.openPerspective();
		UiFixture.select(project.getFile("src/main.c"));

		TreeViewer files = viewer("com.zalridor.ui.projectview.FileTreeView");
		// The file view fills in the background, so the test polls for up to three seconds for
		// main.c before reading its row.
		assertTrue(UiFixture.waitFor(() -> texts(files).contains("main.c"), 3000), texts(files).toString());
		// the error and the user message are active; the suppressed warning counts in the total
		TreeItem main = UiFixture.items(files.getTree().getItems()).stream().filter(i -> i.getText().equals("main.c"))
				.findFirst().get();
		assertEquals("2", main.getText(1));
		assertEquals("3", main.getText(2));
		// The icon is read before a refresh that updates labels, and assertSame then requires the
		// very same Image instance, not just an equal one.
		Image icon = main.getImage();
		files.refresh(main.getData(), true);
		assertSame(icon, main.getImage(), "a repainted row keeps its icon");
		// The message levels view only has to list something, while the rule groups view must list
		// the Required group.
		assertTrue(texts(viewer("com.zalridor.ui.projectview.MessageLevelsView")).size() > 0);
		assertTrue(texts(viewer("com.zalridor.ui.projectview.RuleGroupsView")).contains("Required"));

		// The details view exposes a TableViewer as its selection provider; selecting the file row
		// in the file view fills it, with the path row first.
		TableViewer details = (TableViewer) UiFixture.page().showView("com.zalridor.ui.views.PRQAMessagesRulesDetailsView")
				.getViewSite().getSelectionProvider();
		files.setSelection(new StructuredSelection(main.getData()));
		assertEquals(UIMessages.getString(UIMessages.FilesContainer_PATH), details.getTable().getItem(0).getText(0));
		project.delete(true, true, null);
	}

	@Test
	void diagnosticsViewFiltersByLevel() throws Exception {
		IProject project = UiFixture.project("diagnosticsProject", true);
		UiFixture.openPerspective();
		UiFixture.select(project.getFile("src/main.c"));
		IViewPart view = UiFixture.page().showView("com.zalridor.ui.views.PRQADiagnosticsView");
		// The file is selected again now that the diagnostics view is open, so the view sees a
		// selection made while it exists.
		UiFixture.select(project.getFile("src/main.c"));
		// The description starts with the number of diagnostics shown, three here, and is filled
		// in the background, so the test polls for up to five seconds.
		assertTrue(UiFixture.waitFor(() -> desc(view).startsWith("3 "), 5000),
				desc(view));

		IAction errors = action(view, UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_ERROR));
		// setChecked flips the toolbar state and run applies it, as a click would; toggling the
		// errors filter leaves two diagnostics shown.
		errors.setChecked(!errors.isChecked());
		errors.run();
		assertTrue(UiFixture.waitFor(() -> desc(view).startsWith("2 "), 5000),
				desc(view));
		// Toggling again puts the errors filter back as it was.
		errors.setChecked(!errors.isChecked());
		errors.run();
		project.delete(true, true, null);
	}

	@Test
	void diagnosticsLimitCountsTheDiagnosticsShown() throws Exception {
		// With a limit of 2 the view shows two of the file's three diagnostics, as the first wait
		// checks.
		PreferencesPlugin.setPropertyValue("DIAGNOSTICS_ENTRIES_LIMIT", "2");
		try {
			IProject project = UiFixture.project("limitProject", true);
			UiFixture.openPerspective();
			UiFixture.select(project.getFile("src/main.c"));
			IViewPart view = UiFixture.page().showView(PRQADiagnosticsView.ID);
			UiFixture.select(project.getFile("src/main.c"));
			assertTrue(UiFixture.waitFor(() -> desc(view).startsWith("2 "), 5000), desc(view));

			// the warning comes first in the view's order
			IAction warnings = action(view, UIMessages.getString(UIMessages.DiagnosticsViewFilterHelper_TOOLBAR_WARNING));
			warnings.setChecked(!warnings.isChecked());
			warnings.run();
			// The description is read before the filter is toggled back, so the assertion sees the
			// filtered view: with the warning hidden, the two other diagnostics fit within the
			// limit.
			String shown = desc(view);
			warnings.setChecked(!warnings.isChecked());
			warnings.run();
			assertTrue(shown.startsWith("2 "), "the warning hidden, the two others shown: " + shown);
			project.delete(true, true, null);
		} finally {
			PreferencesPlugin.setPropertyValue("DIAGNOSTICS_ENTRIES_LIMIT", "1000");
		}
	}

	@Test
	void aClosedDiagnosticsViewTakesNoMoreUpdates() throws Exception {
		UiFixture.openPerspective();
		PRQADiagnosticsView view = (PRQADiagnosticsView) UiFixture.page().showView(PRQADiagnosticsView.ID);
		// The test waits for the job's current run to end so its state is NONE before the view is
		// hidden; the result of waitFor is not checked.
		Job process = job(view, "updateAllDiagnosticsProcessJob");
		UiFixture.waitFor(() -> process.getState() == Job.NONE, 3000);
		UiFixture.page().hideView(view);
		try {
			// The update event is posted after the view is hidden, and the job must still be NONE
			// right after post returns.
			CoreEventBusProvider.getEventBus().post(new StartUpdateDiagnosticViewEvent());
			assertEquals(Job.NONE, process.getState(), "an update asked for after closing");
		} finally {
			// Showing the view again in finally leaves the diagnostics view open in the
			// perspective.
			UiFixture.page().showView(PRQADiagnosticsView.ID);
		}
	}

	private static Job job(PRQADiagnosticsView view, String field) throws Exception {
		// getDeclaredField finds only fields declared on PRQADiagnosticsView itself, and
		// setAccessible lets a private field be read; a renamed field makes the test fail with
		// NoSuchFieldException.
		java.lang.reflect.Field job = PRQADiagnosticsView.class.getDeclaredField(field);
		job.setAccessible(true);
		return (Job) job.get(view);
	}

	@Test
	void anOpenEditorGetsTheDiagnosticsAsMarkers() throws Exception {
		IProject project = UiFixture.project("markersProject", true);
		IFile main = project.getFile("src/main.c");
		ITextEditor editor = openWithMarkers(main);

		IMarker error = null;
		for (IMarker marker : markers(main)) {
			// If several markers match, the last one whose message starts with the error's message
			// id and text is kept.
			if (marker.getAttribute(IMarker.MESSAGE, "").startsWith("[0553] An error")) {
				error = marker;
			}
		}
		assertTrue(error != null, List.of(markers(main)).toString());
		assertEquals(1, error.getAttribute(IMarker.LINE_NUMBER, 0));
		assertEquals("icons/ic_error_msg.png", new PRQAMarkerImageProvider().getImagePath(error));

		// the editor draws each marker as an annotation of the framework's type, on its line, with its text
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		List<String> drawn = new ArrayList<String>();
		List<String> expected = new ArrayList<String>();
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			if (annotation.getType().equals("com.zalridor.ui.PRQA_annotation")) {
				// getLineOfOffset counts lines from 0 and marker lines count from 1, hence the +1
				// so both lists use the same numbers; an annotation at offset 0 gives an entry of
				// "1 " followed by its text.
				drawn.add((document.getLineOfOffset(model.getPosition(annotation).getOffset()) + 1) + " " + annotation.getText());
			}
		}
		for (IMarker marker : markers(main)) {
			expected.add(marker.getAttribute(IMarker.LINE_NUMBER, 0) + " " + marker.getAttribute(IMarker.MESSAGE, ""));
		}
		// Both lists are sorted in natural order so the comparison does not depend on the order in
		// which annotations and markers arrive.
		drawn.sort(null);
		expected.sort(null);
		assertEquals(expected, drawn);
		// closeAllEditors(false) closes the editors without saving, so no editor is open on the
		// project when it is deleted.
		UiFixture.page().closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	void savingAnAnalysedSourceCountsItModifiedInTheDetailsView() throws Exception {
		IProject project = UiFixture.project("editProject", true);
		IFile main = project.getFile("src/main.c");
		ITextEditor editor = openWithMarkers(main);
		PRQAProjectDetailsView details = (PRQAProjectDetailsView) UiFixture.page().showView(PRQAProjectDetailsView.ID);
		// updateProjectDetails is called directly so the table is filled before the first read.
		details.updateProjectDetails();
		assertEquals("0", modifiedFiles(details));

		// Inserting a line at offset 0 and saving writes a newer source to disk; the details view
		// must then count one modified file without another explicit update call.
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).replace(0, 0, "/* edited */\n");
		editor.doSave(null);
		assertEquals("1", modifiedFiles(details));
		UiFixture.page().closeAllEditors(false);
		project.delete(true, true, null);
	}

	/** Opens the source in an editor and selects it, as a user does, until it has its markers. */
	private static ITextEditor openWithMarkers(IFile main) throws Exception {
		UiFixture.openPerspective();
		ITextEditor editor = (ITextEditor) IDE.openEditor(UiFixture.page(), main);
		UiFixture.select(main);
		// Waits up to five seconds for framework markers on the file and fails the test if none
		// appear.
		assertTrue(UiFixture.waitFor(() -> markers(main).length > 0, 5000));
		return editor;
	}

	/**
	 * Finds the row labelled with the modified-files text and returns its value column, or null if
	 * there is no such row.
	 */
	private static String modifiedFiles(PRQAProjectDetailsView details) {
		for (TableItem item : details.getViewer().getTable().getItems()) {
			if (item.getText(0).equals(UIMessages.getString(UIMessages.ProjectDetails_MODIFIED_FILES_TXT))) {
				return item.getText(1);
			}
		}
		return null;
	}

	private static String desc(IViewPart view) {
		return ((IWorkbenchPart2) view).getContentDescription();
	}

	private static IMarker[] markers(IFile file) {
		// With false, findMarkers returns only that exact marker type and no subtypes, and
		// DEPTH_ZERO limits it to the file itself. Any exception gives an empty array, so polling
		// simply tries again.
		try {
			return file.findMarkers("com.zalridor.ui.PRQA_marker", false, IResource.DEPTH_ZERO);
		} catch (Exception e) {
			return new IMarker[0];
		}
	}

	private static TreeViewer viewer(String id) throws Exception {
		return (TreeViewer) UiFixture.page().showView(id).getViewSite().getSelectionProvider();
	}

	/**
	 * Matches ActionContributionItems by the text of their action, and throws
	 * IllegalStateException carrying the text when nothing matches, which fails the test.
	 */
	private static IAction action(IViewPart view, String text) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new IllegalStateException(text);
	}

	private static List<String> texts(TreeViewer viewer) {
		// expandAll runs first so nested items, such as files under folders, exist before their
		// labels are read.
		viewer.expandAll();
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : UiFixture.items(viewer.getTree().getItems())) {
			texts.add(item.getText());
		}
		return texts;
	}
}
