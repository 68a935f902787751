/*
 * Runs the plugin's menu commands by id against a framework project that is built fresh for each
 * test, then checks what each command leaves behind: files under .qaf, preferences, markers, views
 * or the texts of the dialogs it opened. Setup stores the SDK and licence preferences before
 * creating the project. Teardown deactivates the project, deletes it and clears the
 * AnalysisResults singleton, which otherwise carries results into the next test. Most tests write
 * results through the fixture, make the project active and only then run a command, because
 * activation is what loads existing results. The static UIUtils.uiPersistentSelection and the
 * preference store are shared by all tests, so the tests that change them set known values first.
 */
package com.zalridor.tests.menus;

import static com.zalridor.tests.menus.MenusFixture.dispatchUntil;
import static com.zalridor.tests.menus.MenusFixture.press;
import static com.zalridor.tests.menus.MenusFixture.results;
import static com.zalridor.tests.menus.MenusFixture.run;
import static com.zalridor.tests.menus.MenusFixture.widget;
import static com.zalridor.ui.menus.nls.MenuMessages.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.commands.IElementReference;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalridor.api.context.ApiContext;
import com.zalridor.command.service.CommandService;
import com.zalridor.command.service.PRQACommand;
import com.zalridor.core.logging.LogLevel;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.ui.menus.analysis.FileAnalysisMenuHandler;
import com.zalridor.ui.menus.dialogs.AnalyzeFromBuildCommandDialog;
import com.zalridor.ui.menus.selection.FilteredSourceSelection;
import com.zalridor.ui.menus.views.details.JobDetailsView;
import com.zalridor.ui.utils.ResourceUtils;
import com.zalridor.ui.utils.UIUtils;
import com.zalridor.ui.views.PRQAProjectDetailsView;
import com.zalridor.ui.views.job.BackgroundJobDetailsListener;
import com.zalridor.ui.views.job.PRQAWorkspaceJob;
import com.zalridor.ui.wizards.convert.build.BuildUtils;

/** The menu commands of com.zalridor.ui.menus on a framework project, with the refusing licence. */
class MenusTest {

	/**
	 * Prefix of every command id, so IDS + "admin.commands.refresh" gives
	 * "zalridor.ui.menus.admin.commands.refresh".
	 */
	private static final String IDS = "zalridor.ui.menus.";

	private IProject project;
	private IFile main;

	@BeforeEach
	void createProject() throws Exception {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, MenusFixture.SDK);
		PreferencesPlugin.setPropertyValue(PreferenceKeys.LICENSE_SERVER_KEY, "licence-host");
		PreferencesPlugin.setPropertyValue(PreferenceKeys.LICENSE_PORT_KEY, "5055");
		// The project is created with the two sources src/main.c and src/util.c, and main keeps a
		// handle on the first for the marker and result checks.
		project = MenusFixture.project("menusTest", "src/main.c", "src/util.c");
		main = project.getFile("src/main.c");
		dispatchUntil(() -> true); // the workbench is done with the previous test's project
	}

	@AfterEach
	void deleteProject() throws Exception {
		// Deactivation comes before deletion so that the active project never points at a deleted
		// resource.
		ProjectContext.deactivate();
		project.delete(true, true, null);
		AnalysisResults.getInstance().clear();
	}

	/** Whether the dialog's texts hold the message of the key. */
	private static boolean shows(List<String> seen, int dialog, String key) {
		// The size check turns a missing dialog into false rather than an exception; if only one
		// dialog appeared, shows(seen, 1, key) is false, and getString(key) turns the message key
		// into the text looked for.
		return seen.size() > dialog && seen.get(dialog).contains(getString(key));
	}

	private File file(String path) {
		// Resolves against the project's location on disk, so file(".qaf/results/main.xml") checks
		// the real file rather than a workspace resource.
		return new File(project.getLocation().toFile(), path);
	}

	/** Up-to-date results for main.c (and util.c), then the project made active. */
	private void activate(boolean both) throws Exception {
		// Results are written before activation because results placed later are only loaded by a
		// refresh, as refreshLoadsResultsPlacedAfterActivation shows.
		results(project, "src/main.c", true);
		if (both) {
			results(project, "src/util.c", true);
		}
		ProjectContext.setActiveProject(project);
	}

	/**
	 * There are no results and the analysis is expected to fail, so the first dialog (index 0)
	 * must carry the analysis error title; press("OK") closes it.
	 */
	@Test
	void analyseProjectEndsInTheAnalysisFailedMessage() {
		ProjectContext.setActiveProject(project);
		assertTrue(shows(run(IDS + "analyze.fileBased.commands.project", press("OK")), 0, analyzeHandlerErrorTitle));
	}

	@Test
	void analyseBuildProcessRunsTheChosenScriptAndFails() throws Exception {
		// The script is written into the project, and its OS path is what gets typed into the
		// dialog's first text field.
		String script = MenusFixture.write(project, "build.sh", "cc -c src/main.c\n").getLocation().toOSString();
		ProjectContext.setActiveProject(project);
		// A one-element array lets the dialog action write its result back; it starts at true, so
		// the assertion also fails if the action never ran.
		boolean[] okWithoutScript = { true };
		assertTrue(shows(run(IDS + "analyze.fileBased.commands.BuildProcess", dialog -> {
			okWithoutScript[0] = widget(dialog, Button.class, getString(fileAnalysisOfBuildProjectBuildNowButton)).isEnabled();
			widget(dialog, Text.class, 0).setText(script);
			press(getString(fileAnalysisOfBuildProjectBuildNowButton)).on(dialog);
		}, press("OK")), 1, analyzeHandlerErrorTitle));
		assertFalse(okWithoutScript[0], "the build button before a script is chosen");
	}

	@Test
	void buildCommandTypedInItsDialogIsKept() {
		AnalyzeFromBuildCommandDialog dialog = new AnalyzeFromBuildCommandDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The dialog is opened directly, and getBuildCommand is read after it has closed, so the
		// typed value must stay available once the widgets are gone.
		run(() -> dialog.open(), shell -> {
			widget(shell, Text.class, 0).setText("make all");
			press("OK").on(shell);
		});
		assertEquals("make all", dialog.getBuildCommand());
	}

	@Test
	void analyseCrossModuleProjectChosenInTheDialogFails() throws Exception {
		IProject cma = MenusFixture.project("menusCma");
		// The properties make menusCma a cross-module project that names menusTest.
		MenusFixture.write(cma, ".qaf/project.properties", "name=menusCma\ncma=menusTest\n");
		ProjectContext.setActiveProject(project);
		List<String> seen = run(IDS + "analyze.cma.commands.project", dialog -> {
			Combo projects = widget(dialog, Combo.class, 0);
			projects.select(projects.indexOf("menusCma"));
			// Combo.select does not send a Selection event in SWT, so the event is sent by hand
			// for the dialog to see the choice.
			projects.notifyListeners(SWT.Selection, new Event());
			press("OK").on(dialog);
		}, press("OK"));
		// The second project is deleted before the assertion so that a failure does not leave it
		// in the workspace; seen.toString() then shows every dialog text.
		cma.delete(true, true, null);
		assertTrue(shows(seen, 1, analyzeHandlerErrorTitle), seen.toString());
	}

	@Test
	void cleanRemovesResultsAndMarkers() throws Exception {
		activate(false);
		// Markers appear through the workbench's event loop, so the test waits for them and
		// asserts they exist before cleaning; this proves the clean is what removed them.
		ComponentRegistry.getInstance().updateMarkers(Collections.<IResource> singletonList(main), 0);
		dispatchUntil(() -> markers() > 0);
		assertTrue(markers() > 0);
		run(IDS + "analyze.cleanAnalysis.commands.project");
		assertFalse(file(".qaf/results/main.xml").exists());
		assertEquals(0, markers());
		assertFalse(AnalysisResults.getInstance().isAnalysed(main));
	}

	/**
	 * Counts only the markers on main itself (depth zero, no subtypes) and returns -1 on an
	 * exception, so a failure shows up as a wrong count rather than an error.
	 */
	private int markers() {
		try {
			return main.findMarkers(PreferenceKeys.PRQA_MARKER_ID, false, IResource.DEPTH_ZERO).length;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * With both sources analysed, confirming the report dialog must leave exactly one file in
	 * .qaf/reports.
	 */
	@Test
	void reportOfTheChosenTypeIsWrittenFromTheResults() throws Exception {
		activate(true);
		run(IDS + "report.commands.project", press("OK"));
		assertEquals(1, file(".qaf/reports").list().length);
	}

	/**
	 * Only main.c has results, so the report is refused with a message in the first dialog and no
	 * reports folder is created.
	 */
	@Test
	void reportOfAFileNotAnalysedShowsTheMessage() throws Exception {
		activate(false);
		assertTrue(shows(run(IDS + "report.commands.project", press("OK")), 0, generateReportDialogMessage));
		assertFalse(file(".qaf/reports").exists());
	}

	@Test
	void uploadToStructureCopiesTheResultsToTheChosenFolder() throws Exception {
		// Results are copied into a subfolder named after the project, so main.xml is expected at
		// <target>/menusTest/main.xml.
		File target = Files.createTempDirectory("upload").toFile();
		PreferencesPlugin.setPropertyValue(PreferenceKeys.UPLOAD_DIRECTORY_KEY, target.getPath());
		activate(false);
		run(IDS + "upload.structure.commands.project", press("OK"));
		assertTrue(new File(target, "menusTest/main.xml").exists());
	}

	@Test
	void uploadToStructureWithoutAFolderShowsTheWarning() throws Exception {
		// With the upload folder set empty, two dialogs are answered and the warning is expected
		// as the second one.
		PreferencesPlugin.setPropertyValue(PreferenceKeys.UPLOAD_DIRECTORY_KEY, "");
		activate(false);
		List<String> seen = run(IDS + "upload.structure.commands.project", press("OK"), press("OK"));
		assertTrue(shows(seen, 1, toStructureUploadWarningSelectedFolderDialogTitle));
	}

	@Test
	void uploadToQaVerifyCopiesTheResultsToTheServerFolder() throws Exception {
		// The server folder is QACLI_HOME, or .qacli under the user's home when that variable is
		// unset; the old file is deleted first so that a previous run cannot satisfy the check.
		String home = System.getenv("QACLI_HOME");
		File uploaded = new File(home != null ? home : System.getProperty("user.home") + "/.qacli",
				"qaverify-server/menusTest/main.xml");
		uploaded.delete();
		activate(false);
		run(IDS + "upload.qa.commands.project");
		assertTrue(uploaded.exists());
	}

	@Test
	void baselineIsRecorded() throws Exception {
		activate(true);
		run(IDS + "admin.commands.generateBaseline");
		assertTrue(file(".qaf/baseline/baseline.xml").exists());
	}

	@Test
	void removeProjectAfterConfirmationDeletesTheFrameworkProjectAndEndsItsActivation() throws Exception {
		// A conversion type is stored first so that removal can be seen to reset it to the empty
		// string.
		project.setPersistentProperty(BuildUtils.CONVERSION_TYPE_KEY, "file");
		activate(false);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TreeViewer files = (TreeViewer) page.showView("com.zalridor.ui.projectview.FileTreeView").getViewSite()
				.getSelectionProvider();
		PRQAProjectDetailsView details = (PRQAProjectDetailsView) page.showView(PRQAProjectDetailsView.ID);
		// The files view fills through the event loop, so the test waits for its first items
		// before it checks the details view's description.
		dispatchUntil(() -> files.getTree().getItemCount() > 0);
		assertTrue(details.getContentDescription().endsWith("menusTest"));

		// The confirmation, the first dialog, must name the project; after OK the test waits for
		// the tree to empty and then checks .qaf, the property, the activation and the view texts.
		assertTrue(run(IDS + "admin.commands.removeProject", press("OK")).get(0).contains("menusTest"));
		dispatchUntil(() -> files.getTree().getItemCount() == 0);
		assertFalse(file(".qaf").exists());
		assertEquals("", project.getPersistentProperty(BuildUtils.CONVERSION_TYPE_KEY));
		assertFalse(ProjectContext.isProjectActive());
		assertEquals(0, files.getTree().getItemCount());
		assertTrue(details.getContentDescription().endsWith("not set."));
	}

	@Test
	void refreshListsTheSourcesAndUpdateDropsResultsOfDeletedSources() throws Exception {
		// util.c gets results but its source is deleted before activation, so refresh writes a
		// files.lst holding only src/main.c and update must then drop util.xml.
		results(project, "src/util.c", true);
		project.getFile("src/util.c").delete(true, null);
		ProjectContext.setActiveProject(project);
		run(IDS + "admin.commands.refresh");
		assertEquals("src/main.c", new String(Files.readAllBytes(file(".qaf/files.lst").toPath())).trim());
		run(IDS + "admin.commands.update");
		assertFalse(file(".qaf/results/util.xml").exists());
	}

	/**
	 * Results written after activation are not seen until the refresh command reloads them.
	 */
	@Test
	void refreshLoadsResultsPlacedAfterActivation() throws Exception {
		ProjectContext.setActiveProject(project);
		assertFalse(AnalysisResults.getInstance().isAnalysed(main));
		results(project, "src/main.c", true);
		run(IDS + "admin.commands.refresh");
		assertTrue(AnalysisResults.getInstance().isAnalysed(main));
	}

	/**
	 * openFiles is run twice on a Project Explorer selection, once with the files view shown and
	 * once with it hidden, and all editors are closed after each run so that the next check sees a
	 * newly opened editor.
	 */
	@Test
	void openFilesOpensTheSelectedFile() throws Exception {
		ProjectContext.setActiveProject(project);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView("com.zalridor.ui.projectview.FileTreeView");
		((CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(main));
		dispatchUntil(() -> true);
		run(IDS + "admin.commands.openFiles");
		assertEquals("main.c", page.getActiveEditor().getTitle());
		page.closeAllEditors(false);

		page.hideView(page.findView("com.zalridor.ui.projectview.FileTreeView"));
		((CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(main));
		dispatchUntil(() -> true);
		run(IDS + "admin.commands.openFiles");
		assertTrue(page.getActiveEditor() != null && page.getActiveEditor().getTitle().equals("main.c"),
				"opened with the files view closed");
		page.closeAllEditors(false);
	}

	/**
	 * Selecting three characters in main.c's editor must make the file the selected resource, so
	 * the filtered selection becomes available; the test waits until the persistent selection
	 * really is a TextSelection.
	 */
	@Test
	void textSelectedInAnEditorStandsForItsFile() throws Exception {
		ProjectContext.setActiveProject(project);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ITextEditor editor = (ITextEditor) IDE.openEditor(page, main);
		editor.selectAndReveal(0, 3);
		dispatchUntil(() -> UIUtils.uiPersistentSelection instanceof TextSelection);
		assertEquals(List.of(main), ResourceUtils.getSelectedResources());
		assertTrue(new FilteredSourceSelection().isAvailable());
		page.closeAllEditors(false);
	}

	/**
	 * Neither a TextSelection left over from a closed editor nor a structured selection of a plain
	 * Object names a resource, so the selection is unavailable and its name falls back to the
	 * currentSelection message; the field is reset to EMPTY at the end for the tests that follow.
	 */
	@Test
	void menusAreOffForASelectionThatNamesNoResource() {
		ProjectContext.setActiveProject(project);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		UIUtils.uiPersistentSelection = new TextSelection(0, 3); // kept from an editor now closed
		assertFalse(new FilteredSourceSelection().isAvailable());
		assertEquals(getString(currentSelectionCurrentSelection), new FilteredSourceSelection().getName());
		UIUtils.uiPersistentSelection = new StructuredSelection(new Object()); // an element of another model
		assertFalse(new FilteredSourceSelection().isAvailable());
		UIUtils.uiPersistentSelection = StructuredSelection.EMPTY;
	}

	/**
	 * Each command gets a UIElement that records only setText into labels; index is a
	 * per-iteration copy because the anonymous class needs an effectively final variable.
	 */
	@Test
	void menuLabelsFollowTheSelectionAndTheActiveProject() throws Exception {
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		String[] ids = { IDS + "admin.commands.removeProject", IDS + "analyze.fileBased.commands.currentSelection" };
		String[] labels = new String[ids.length];
		List<IElementReference> elements = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			int index = i;
			service.getCommand(ids[i]).isEnabled(); // as a shown menu asks, which loads the handler
			elements.add(service.registerElementForCommand(new ParameterizedCommand(service.getCommand(ids[i]), null),
					new UIElement(PlatformUI.getWorkbench()) {
						public void setText(String text) { labels[index] = text; }
						public void setTooltip(String text) { }
						public void setIcon(ImageDescriptor desc) { }
						public void setDisabledIcon(ImageDescriptor desc) { }
						public void setHoverIcon(ImageDescriptor desc) { }
						public void setChecked(boolean checked) { }
					}));
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CommonNavigator explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		page.activate(explorer);
		// Selecting util.c in an active explorer should relabel the current-selection command with
		// " util.c", while the remove command's label carries the active project's name.
		explorer.selectReveal(new StructuredSelection(project.getFile("src/util.c")));
		dispatchUntil(() -> labels[1].endsWith(" util.c"));
		assertTrue(labels[0].endsWith(" menusTest"), labels[0]);
		assertTrue(labels[1].endsWith(" util.c"), labels[1]);

		// After deactivation the test waits for the remove label to drop the project name, then
		// unregisters both elements so the service no longer calls into this test.
		ProjectContext.deactivate();
		dispatchUntil(() -> !labels[0].endsWith(" menusTest"));
		assertFalse(labels[0].contains("menusTest"), labels[0]);
		elements.forEach(service::unregisterElement);
	}

	/**
	 * The handler is executed directly with no active project, because setup never activates one,
	 * so the first dialog must carry the no-active-project title.
	 */
	@Test
	void noActiveProjectShowsTheMessage() {
		assertTrue(shows(run(() -> new FileAnalysisMenuHandler().execute(null), press("OK")), 0,
				menusNoActiveProjectDialogTitle));
	}

	@Test
	void projectWithoutSourcesShowsTheMessage() throws Exception {
		// Deleting the src folder leaves the active project without sources, so the analysis
		// command stops at the no-sources message.
		project.getFolder("src").delete(true, null);
		ProjectContext.setActiveProject(project);
		assertTrue(shows(run(IDS + "analyze.fileBased.commands.project", press("OK")), 0, menusNoSourcesDialogTitle));
	}

	/**
	 * The single dialog must contain the framework version line " 1.0.5" and a "qacpp 9.9.0"
	 * component line.
	 */
	@Test
	void versionInformationListsFrameworkPluginAndComponents() {
		String dialog = run(IDS + "help.commands.versionInfo", press("OK")).get(0);
		assertTrue(dialog.contains(" 1.0.5\n") && dialog.contains("\nqacpp 9.9.0"), dialog);
	}

	/**
	 * The first text field takes the host and the second the port; the preference keeps the host
	 * alone, while the framework gets them combined as port@host, giving "6066@menus-host".
	 */
	@Test
	void licenceServerIsStoredAndSetInTheFramework() {
		run(IDS + "settings.commands.licenseServer", dialog -> {
			widget(dialog, Text.class, 0).setText("menus-host");
			widget(dialog, Text.class, 1).setText("6066");
			press("OK").on(dialog);
		});
		assertEquals("menus-host", PreferencesPlugin.getStringValue(PreferenceKeys.LICENSE_SERVER_KEY));
		assertEquals("6066@menus-host", ApiContext.getInstance().getApi().getLicenseServer());
	}

	@Test
	void sdkLocationIsStored() {
		// The location is cleared first, so the stored value can only come from the dialog.
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, "");
		run(IDS + "settings.commands.sdkLocation", dialog -> {
			Text location = widget(dialog, Text.class, 0);
			location.setText(MenusFixture.SDK); // then Enter, the field keeping the focus
			press("OK").on(dialog);
		});
		assertEquals(MenusFixture.SDK, PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY));
	}

	/**
	 * OK must be disabled until a level is chosen; index 1 is selected and its Selection event
	 * sent, so the stored value is the string of LogLevel.getLevels().get(1).getValue().
	 */
	@Test
	void logLevelIsStored() {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.LOG_LEVEL_KEY, "");
		boolean[] okWithoutLevel = { true };
		run(IDS + "settings.commands.logLevel", dialog -> {
			okWithoutLevel[0] = widget(dialog, Button.class, "OK").isEnabled();
			widget(dialog, Combo.class, 0).select(1);
			widget(dialog, Combo.class, 0).notifyListeners(SWT.Selection, new Event());
			press("OK").on(dialog);
		});
		assertFalse(okWithoutLevel[0], "OK before a level is chosen");
		assertEquals(LogLevel.getLevels().get(1).getValue().toString(),
				PreferencesPlugin.getStringValue(PreferenceKeys.LOG_LEVEL_KEY));
	}

	@Test
	void analysisSettingsAreStoredAndUsedInTheCommandOptions() {
		// The current flag is read first and the checkbox set to its opposite, so the test works
		// whatever the starting value; setSelection sends no event, hence the explicit Selection.
		boolean stop = PreferencesPlugin.buildCommandOptions().contains("--stop-on-fail");
		run(IDS + "settings.commands.analysisOptions", dialog -> {
			Button button = widget(dialog, Button.class, getString(analyzeSettingsDialogStopAnalysisButton));
			button.setSelection(!stop);
			button.notifyListeners(SWT.Selection, new Event());
			press("OK").on(dialog);
		});
		assertEquals(!stop, PreferencesPlugin.buildCommandOptions().contains("--stop-on-fail"));
	}

	/**
	 * The Japanese command must first ask for confirmation with the message formatted with the
	 * plugin's name, and Cancel must leave the stored language as it was.
	 */
	@Test
	void languageChangeAsksFirstAndCancelKeepsTheLanguage() {
		String language = PreferencesPlugin.getStringValue(PreferenceKeys.LOCALE_LANGUAGE_KEY);
		List<String> seen = run(IDS + "settings.commands.languageJapanese", press("Cancel"));
		assertTrue(seen.get(0).contains(String.format(getString(qaLanguageChangeLanguageDialogMessage),
				getString(QA_PLUGIN))), seen.toString());
		assertEquals(language, PreferencesPlugin.getStringValue(PreferenceKeys.LOCALE_LANGUAGE_KEY));
	}

	@Test
	void jobDetailsViewOpensAndListsTheItemsOfAJobRunForIt() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		PRQACommand version = CommandService.getInstance().framework().version().build();
		// The job runs the framework's version command with a listener bound to the job details
		// view; the test waits until the row named after the command appears.
		new PRQAWorkspaceJob("details", version, new BackgroundJobDetailsListener(JobDetailsView.ID)).schedule();
		dispatchUntil(() -> MenusFixture.row(version.getName()) != null);
		assertTrue(page.findView(JobDetailsView.ID) instanceof JobDetailsView);
		assertEquals("Success", MenusFixture.row(version.getName()));
		TableViewer details = (TableViewer) page.findView(JobDetailsView.ID).getViewSite().getSelectionProvider();
		// The status icon of the first row is taken before a full refresh, and assertSame requires
		// the same Image object afterwards.
		Image icon = details.getTable().getItem(0).getImage(1);
		details.refresh(true);
		assertSame(icon, details.getTable().getItem(0).getImage(1), "a repainted status keeps its icon");
	}
}
