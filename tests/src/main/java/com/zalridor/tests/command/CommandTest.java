/*
 * Each test starts from a temporary directory holding one C file, turns it into a framework
 * project with the project command, then writes a results file into that project's .qaf/results
 * folder. Commands are built through CommandService, either from its command factory or from its
 * fluent builders, and run by CommandRunner.execute, whose map is read through the OUTPUT and
 * EXIT_CODE keys. The SDK location preference is reset to -Dzalridor.sdk before every test. The
 * version test moves it, so the reset keeps the tests independent of their order.
 */
package com.zalridor.tests.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalridor.bridge.caller.PRQABridge;
import com.zalridor.bridge.sdk.SdkVersionInfo;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.CommandResultKey;
import com.zalridor.command.service.CommandService;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.preferences.properties.PreferenceKeys;

/**
 * The framework's command layer against the stand-in install (-Dzalridor.sdk): the licence refusal, and
 * behind it the report, upload and baseline jobs on results placed in a project.
 */
class CommandTest {

	/**
	 * The map returned by CommandRunner.execute is keyed by these strings, not by the enum
	 * constants.
	 */
	private static final String OUT = CommandResultKey.OUTPUT.getValue();
	private static final String EXIT = CommandResultKey.EXIT_CODE.getValue();

	private Path project;

	@BeforeEach
	void createProjectWithResults() throws IOException {
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, System.getProperty("zalridor.sdk"));
		project = Files.createTempDirectory("demo");
		Files.createDirectories(project.resolve("src"));
		// The program reads x before setting it. Column 32 is the x in "return x" and column 5 is
		// "main", which are the positions the two diagnostics below refer to.
		Files.write(project.resolve("src/main.c"), "int main(void) { int x; return x; }\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> created = CommandRunner.execute(CommandService.getInstance().getCommandFactory()
				.createProjectCommand().setProjectPath(project.toString()).build());
		// Files.write below does not create parent folders, so the project command must succeed
		// and leave .qaf/results behind before the results can be placed.
		assertEquals("0", created.get(EXIT), created.toString());
		// Diagnostic 2961 is active (suppression 0) under rule R-9.1 and diagnostic 3206 is
		// suppressed (suppression 1) under rule A-2.7. The report and baseline tests depend on
		// this split.
		Files.write(project.resolve(".qaf/results/main.xml"), ("<results component=\"qac\" componentVersion=\"9.9.0\">"
				+ "<file path=\"src/main.c\" timestamp=\"1\" sourceLang=\"C\">"
				+ "<diagnostic id=\"1\" messageId=\"2961\" level=\"2\" line=\"1\" column=\"32\" suppression=\"0\" rules=\"R-9.1\"><text>read before set</text></diagnostic>"
				+ "<diagnostic id=\"2\" messageId=\"3206\" level=\"1\" line=\"1\" column=\"5\" suppression=\"1\" rules=\"A-2.7\"><text>unused</text></diagnostic>"
				+ "</file></results>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void theLicenceIsRefused() {
		assertNotEquals("OK", PRQABridge.getInstance().getLicenseStatus());

		Map<String, String> verify = CommandRunner.execute(
				CommandService.getInstance().getCommandFactory().createLicenseCommand().buildVerifyCommand());
		assertTrue(verify.get(OUT).contains("not available"), verify.toString());
		assertNotEquals("0", verify.get(EXIT));

		// The placed results are removed so that the empty-folder check after the analysis proves
		// the refused run wrote nothing.
		Path results = project.resolve(".qaf/results/main.xml");
		results.toFile().delete();
		Map<String, String> analysis = CommandRunner.execute(CommandService.getInstance().getCommandFactory()
				.createFileAnalysisCommand().setLanguage(PreferencesPlugin.LANGUAGE)
				.setAnalysisFiles(Collections.singletonList(project.resolve("src/main.c").toString()))
				.setAnalysisConfiguration(System.getProperty("zalridor.sdk") + "/config/acf/default.acf").build());
		assertTrue(analysis.get(OUT).contains("License Failure"), analysis.toString());
		assertEquals(0, project.resolve(".qaf/results").toFile().list().length);
	}

	@Test
	void aReportIsWrittenFromTheResults() throws IOException {
		// The report covers the src folder, so main.xml, whose path is src/main.c, is included.
		Map<String, String> result = CommandRunner.execute(CommandService.getInstance().report().reportCode("RCR")
				.projectPath(project.toString()).files(Collections.singletonList(project.resolve("src").toString())).build());
		assertEquals("0", result.get(EXIT), result.toString());

		File[] reports = project.resolve(".qaf/reports").toFile().listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		// Each rule's row carries the counts 1/0 or 0/1, matching the suppression attribute of its
		// diagnostic.
		assertTrue(report.contains("<td>R-9.1</td><td>1</td><td>0</td><td>no</td>"), report);
		assertTrue(report.contains("<td>A-2.7</td><td>0</td><td>1</td><td>yes</td>"), report);
	}

	@Test
	void anUploadCopiesTheResults() throws IOException {
		Path server = Files.createTempDirectory("upload");
		// With an empty resource list the whole project's results are expected to reach the target
		// folder.
		Map<String, String> result = CommandRunner.execute(CommandService.getInstance().uploads().structureUpload()
				.directory(server.toString()).resources(Collections.<String>emptyList()).projectPath(project.toString())
				.build());
		assertEquals("0", result.get(EXIT), result.toString());
		// The copy lands under a folder named after the project directory, for example
		// upload/demo123/main.xml.
		assertTrue(server.resolve(project.getFileName()).resolve("main.xml").toFile().isFile());
	}

	@Test
	void aBaselineRecordsTheActiveDiagnostics() throws IOException {
		// The baseline is given the .qaf folder, not the project root.
		Map<String, String> result = CommandRunner.execute(CommandService.getInstance().getCommandFactory()
				.createBaselineCommand().setBaselineProject(project.resolve(".qaf").toString()).build());
		assertEquals("0", result.get(EXIT), result.toString());

		String baseline = new String(Files.readAllBytes(project.resolve(".qaf/baseline/baseline.xml")), StandardCharsets.UTF_8);
		assertTrue(baseline.contains("messageId=\"2961\""), baseline);
		// Only the active diagnostic is recorded, so the suppressed 3206 must be absent.
		assertTrue(!baseline.contains("messageId=\"3206\""), baseline);
	}

	@Test
	void theVersionIsReadFromTheInstall() throws IOException {
		SdkVersionInfo.reload();
		assertEquals("1.0.5", SdkVersionInfo.version);
		assertEquals("3340", SdkVersionInfo.build);
		String output = CommandRunner.execute(CommandService.getInstance().framework().version().build()).get(OUT);
		// The version output is taken as "label: value", so everything after the first colon,
		// trimmed, must be the version.
		assertEquals("1.0.5", output.substring(output.indexOf(":") + 1).trim());

		// A folder without install data yields an empty version. The preference is then restored
		// and reloaded so later tests see the real values.
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, project.toString());
		SdkVersionInfo.reload();
		assertEquals("", SdkVersionInfo.version);
		PreferencesPlugin.setPropertyValue(PreferenceKeys.SDK_LOCATION_KEY, System.getProperty("zalridor.sdk"));
		SdkVersionInfo.reload();
	}
}
