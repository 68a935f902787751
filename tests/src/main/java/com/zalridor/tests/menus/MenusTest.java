package com.zalridor.tests.menus;

import static com.zalridor.tests.menus.MenusFixture.dispatchUntil;
import static com.zalridor.tests.menus.MenusFixture.press;
import static com.zalridor.tests.menus.MenusFixture.results;
import static com.zalridor.tests.menus.MenusFixture.run;
import static com.zalridor.tests.menus.MenusFixture.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;
import com.zalridor.ui.menus.analysis.FileAnalysisMenuHandler;
import com.zalridor.ui.menus.nls.MenuMessages;

/** The menu commands of com.zalridor.ui.menus, run on a framework project with the refusing licence. */
class MenusTest {

	private static final String OK = IDialogConstants.OK_LABEL;
	private static final String IDS = "zalridor.ui.menus.";

	private IProject project;
	private IFile main;

	@BeforeEach
	void createProject() throws Exception {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, MenusFixture.SDK);
		PreferencesPlugin.setPropertyValue(PreferenceKeys.LICENSE_SERVER_KEY, "licence-host");
		PreferencesPlugin.setPropertyValue(PreferenceKeys.LICENSE_PORT_KEY, "5055");
		project = MenusFixture.project("menusTest", "src/main.c", "src/util.c");
		main = project.getFile("src/main.c");
	}

	@AfterEach
	void deleteProject() throws Exception {
		ProjectContext.deactivate();
		project.delete(true, true, null);
		AnalysisResults.getInstance().clear();
	}

	private static String text(String key) {
		return MenuMessages.getString(key);
	}

	private File file(String path) {
		return new File(project.getLocation().toFile(), path);
	}

	private void activate(boolean mainUpToDate, boolean utilAnalysed) throws Exception {
		results(project, "src/main.c", mainUpToDate);
		if (utilAnalysed) {
			results(project, "src/util.c", true);
		}
		ProjectContext.setActiveProject(project);
	}

	@Test
	void analyseProjectEndsInTheAnalysisFailedMessage() {
		ProjectContext.setActiveProject(project);
		List<String> seen = run(IDS + "analyze.fileBased.commands.project", press(OK));
		assertTrue(seen.get(0).startsWith(text(MenuMessages.analyzeHandlerErrorTitle)), seen.toString());
	}

	@Test
	void analyseBuildProcessRunsTheChosenScriptAndFails() throws Exception {
		String script = MenusFixture.write(project, "build.sh", "cc -c src/main.c\n").getLocation().toOSString();
		ProjectContext.setActiveProject(project);
		List<String> seen = run(IDS + "analyze.fileBased.commands.BuildProcess", dialog -> {
			widget(dialog, Text.class, 0).setText(script);
			press(text(MenuMessages.fileAnalysisOfBuildProjectBuildNowButton)).on(dialog);
		}, press(OK));
		assertTrue(seen.get(1).startsWith(text(MenuMessages.analyzeHandlerErrorTitle)), seen.toString());
	}

	@Test
	void analyseCrossModuleProjectChosenInTheDialogFails() throws Exception {
		IProject cma = MenusFixture.project("menusCma");
		MenusFixture.write(cma, ".qaf/project.properties", "name=menusCma\ncma=menusTest\n");
		ProjectContext.setActiveProject(project);
		try {
			List<String> seen = run(IDS + "analyze.cma.commands.project", dialog -> {
				Combo projects = widget(dialog, Combo.class, 0);
				projects.select(projects.indexOf("menusCma"));
				projects.notifyListeners(SWT.Selection, new Event());
				press(OK).on(dialog);
			}, press(OK));
			assertTrue(seen.get(1).startsWith(text(MenuMessages.analyzeHandlerErrorTitle)), seen.toString());
		} finally {
			cma.delete(true, true, null);
		}
	}

	@Test
	void cleanRemovesResultsAndMarkers() throws Exception {
		activate(true, false);
		dispatchUntil(() -> markers() > 0);
		assertTrue(markers() > 0);
		run(IDS + "analyze.cleanAnalysis.commands.project");
		assertFalse(file(".qaf/results/main.xml").exists());
		assertEquals(0, markers());
		assertFalse(AnalysisResults.getInstance().isAnalysed(main));
	}

	private int markers() {
		try {
			return main.findMarkers(PreferenceKeys.PRQA_MARKER_ID, false, IResource.DEPTH_ZERO).length;
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	void reportOfTheChosenTypeIsWrittenFromTheResults() throws Exception {
		activate(true, true);
		run(IDS + "report.commands.project", press(OK));
		assertEquals(1, file(".qaf/reports").list().length);
	}

	@Test
	void reportOfAFileNotAnalysedShowsTheMessage() throws Exception {
		activate(true, false);
		List<String> seen = run(IDS + "report.commands.project", press(OK));
		assertTrue(seen.get(0).contains(text(MenuMessages.generateReportDialogMessage)), seen.toString());
		assertFalse(file(".qaf/reports").exists());
	}

	@Test
	void reportOfOutOfDateResultsShowsTheMessage() throws Exception {
		activate(false, true);
		List<String> seen = run(IDS + "report.commands.project", press(OK));
		assertTrue(seen.get(0).startsWith(text(MenuMessages.generateReportWarningOutdatedDialogTitle)), seen.toString());
	}

	@Test
	void uploadToStructureCopiesTheResultsToTheChosenFolder() throws Exception {
		File target = Files.createTempDirectory("upload").toFile();
		PreferencesPlugin.setPropertyValue(PreferenceKeys.UPLOAD_DIRECTORY_KEY, target.getPath());
		activate(true, false);
		run(IDS + "upload.structure.commands.project", press(OK));
		assertTrue(new File(target, "menusTest/main.xml").exists());
	}

	@Test
	void uploadToStructureWithoutAFolderShowsTheWarning() throws Exception {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.UPLOAD_DIRECTORY_KEY, "");
		activate(true, false);
		List<String> seen = run(IDS + "upload.structure.commands.project", press(OK), press(OK));
		assertTrue(seen.get(1).startsWith(text(MenuMessages.toStructureUploadWarningSelectedFolderDialogTitle)));
	}

	@Test
	void uploadToQaVerifyCopiesTheResultsToTheServerFolder() throws Exception {
		String home = System.getenv("QACLI_HOME") != null ? System.getenv("QACLI_HOME")
				: System.getProperty("user.home") + "/.qacli";
		File uploaded = new File(home, "qaverify-server/menusTest/main.xml");
		uploaded.delete();
		activate(true, false);
		run(IDS + "upload.qa.commands.project");
		assertTrue(uploaded.exists());
	}

	@Test
	void baselineIsRecorded() throws Exception {
		activate(true, true);
		run(IDS + "admin.commands.generateBaseline");
		assertTrue(file(".qaf/baseline/baseline.xml").exists());
	}

	@Test
	void removeProjectAfterConfirmationDeletesTheFrameworkProject() throws Exception {
		activate(true, false);
		List<String> seen = run(IDS + "admin.commands.removeProject", press(OK));
		assertTrue(seen.get(0).contains("menusTest"));
		assertFalse(file(".qaf").exists());
	}

	@Test
	void refreshListsTheSourcesAndUpdateDropsResultsOfDeletedSources() throws Exception {
		results(project, "src/util.c", true);
		project.getFile("src/util.c").delete(true, null);
		ProjectContext.setActiveProject(project);
		run(IDS + "admin.commands.refresh");
		assertEquals("src/main.c", new String(Files.readAllBytes(file(".qaf/files.lst").toPath())).trim());
		run(IDS + "admin.commands.update");
		assertFalse(file(".qaf/results/util.xml").exists());
	}

	@Test
	void openFilesOpensTheSelectedFile() throws Exception {
		ProjectContext.setActiveProject(project);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CommonNavigator explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.selectReveal(new StructuredSelection(main));
		dispatchUntil(() -> true);
		run(IDS + "admin.commands.openFiles");
		assertEquals("main.c", page.getActiveEditor().getTitle());
		page.closeAllEditors(false);
	}

	@Test
	void noActiveProjectShowsTheMessage() {
		List<String> seen = run(() -> new FileAnalysisMenuHandler().execute(null), press(OK));
		assertTrue(seen.get(0).startsWith(text(MenuMessages.menusNoActiveProjectDialogTitle)), seen.toString());
	}

	@Test
	void projectWithoutSourcesShowsTheMessage() throws Exception {
		main.delete(true, null);
		project.getFile("src/util.c").delete(true, null);
		ProjectContext.setActiveProject(project);
		List<String> seen = run(IDS + "analyze.fileBased.commands.project", press(OK));
		assertTrue(seen.get(0).startsWith(text(MenuMessages.menusNoSourcesDialogTitle)), seen.toString());
	}

	@Test
	void versionInformationListsFrameworkPluginAndComponents() {
		List<String> seen = run(IDS + "help.commands.versionInfo", press(OK));
		assertTrue(seen.get(0).contains(" 1.0.5\n") && seen.get(0).contains("\nqacpp 9.9.0"), seen.toString());
	}

	@Test
	void licenceServerIsStoredAndSetInTheFramework() {
		run(IDS + "settings.commands.licenseServer", dialog -> {
			widget(dialog, Text.class, 0).setText("menus-host");
			widget(dialog, Text.class, 1).setText("6066");
			press(OK).on(dialog);
		});
		assertEquals("menus-host", PreferencesPlugin.getStringValue(PreferenceKeys.LICENSE_SERVER_KEY));
		assertEquals("6066@menus-host", com.zalridor.api.context.ApiContext.getInstance().getApi().getLicenseServer());
	}

	@Test
	void sdkLocationIsStored() {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, "");
		run(IDS + "settings.commands.sdkLocation", dialog -> {
			Text location = widget(dialog, Text.class, 0);
			location.setText(MenusFixture.SDK);
			location.notifyListeners(SWT.FocusOut, new Event());
			press(OK).on(dialog);
		});
		assertEquals(MenusFixture.SDK, PreferencesPlugin.getStringValue(PreferenceKeys.SDK_LOCATION_KEY));
	}

	@Test
	void logLevelIsStored() {
		run(IDS + "settings.commands.logLevel", dialog -> {
			widget(dialog, Combo.class, 0).select(1);
			press(OK).on(dialog);
		});
		assertEquals(com.zalridor.core.logging.LogLevel.getLevels().get(1).getValue().toString(),
				PreferencesPlugin.getStringValue(PreferenceKeys.LOG_LEVEL_KEY));
	}

	@Test
	void analysisSettingsAreStoredAndUsedInTheCommandOptions() {
		boolean stop = PreferencesPlugin.buildCommandOptions().contains("--stop-on-fail");
		run(IDS + "settings.commands.analysisOptions", dialog -> {
			Button button = widget(dialog, Button.class, text(MenuMessages.analyzeSettingsDialogStopAnalysisButton));
			button.setSelection(!stop);
			button.notifyListeners(SWT.Selection, new Event());
			press(OK).on(dialog);
		});
		assertEquals(!stop, PreferencesPlugin.buildCommandOptions().contains("--stop-on-fail"));
	}

	@Test
	void languageChangeAsksFirstAndCancelKeepsTheLanguage() {
		String language = PreferencesPlugin.getStringValue(PreferenceKeys.LOCALE_LANGUAGE_KEY);
		List<String> seen = run(IDS + "settings.commands.languageJapanese", press(IDialogConstants.CANCEL_LABEL));
		assertTrue(seen.get(0).contains(String.format(text(MenuMessages.qaLanguageChangeLanguageDialogMessage),
				text(MenuMessages.QA_PLUGIN))), seen.toString());
		assertEquals(language, PreferencesPlugin.getStringValue(PreferenceKeys.LOCALE_LANGUAGE_KEY));
	}
}
