/*
 * Builds a workspace project, modelTest, with two C sources and a .qaf folder holding a rule
 * configuration and project properties, then writes a results file for main.c and checks what the
 * AnalysisResults singleton builds from it once the project is active. The trees checked are the
 * file tree, the message-levels tree and the rule-groups tree, together with per-file status,
 * which is set by the file's modification time and the parseErrors flag. Teardown deactivates,
 * deletes the project and clears the singleton. A last test checks how the suppression flag bytes
 * combine.
 */
package com.zalridor.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalridor.api.QATreeItem;
import com.zalridor.api.QATreeItemType;
import com.zalridor.api.provider.QaApiProvider;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.core.utils.AnalysisResults.AnalysisStatus;
import com.zalridor.jaxb.DiagnosticSuppressionFlags;

/**
 * Results placed in a project's results folder, read through the result manager into the trees.
 */
class ModelTest {

	/**
	 * One group, Required, with R-1 (active, message 0553) and R-2 (inactive, message 2000), so
	 * the counts in the rule tree come out of the results' messages.
	 */
	private static final String RCF = "<ruleConfiguration name='t'><group name='Required'>"
			+ "<rule id='R-1' number='1.1' text='One' active='true'><message id='0553'/></rule>"
			+ "<rule id='R-2' number='2.3' text='Two' active='false'><message id='2000'/></rule>"
			+ "</group></ruleConfiguration>";

	private IProject project;
	private IFile main;
	private IFile util;

	@BeforeEach
	void createProject() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("modelTest");
		project.create(null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		main = project.getFile("src/main.c");
		main.create(new ByteArrayInputStream("int a;\n".getBytes()), true, null);
		util = project.getFile("src/util.c");
		util.create(new ByteArrayInputStream("int b;\n".getBytes()), true, null);
		File qaf = new File(project.getLocation().toFile(), ".qaf");
		new File(qaf, "results").mkdirs();
		write(new File(qaf, "rules.rcf"), RCF);
		write(new File(qaf, "project.properties"), "name=modelTest\nrcf=.qaf/rules.rcf\n");
	}

	@AfterEach
	void deleteProject() throws Exception {
		ProjectContext.deactivate();
		project.delete(true, true, null);
		AnalysisResults.getInstance().clear();
	}

	/** Writes the results of main.c, analysed when it had the given modification time. */
	private void writeResults(long timestamp, boolean parseErrors) throws Exception {
		// The timestamp attribute is compared with the source's modification time to decide its
		// status; the nested diagnostic 2 is a sub-message of diagnostic 1, and diagnostics 3 and
		// 4 carry non-zero suppression values.
		write(new File(project.getLocation().toFile(), ".qaf/results/main.xml"),
				"<results component='qac' componentVersion='9.9.0'><file path='src/main.c' timestamp='" + timestamp
						+ "' parseErrors='" + parseErrors + "'>"
						+ "<diagnostic id='1' messageId='0553' level='2' line='1' suppression='0'><text>Bad</text>"
						+ "<diagnostic id='2' messageId='0554' level='0' line='1' suppression='0'><text>Sub</text></diagnostic></diagnostic>"
						+ "<diagnostic id='3' messageId='2000' level='1' line='1' suppression='1'><text>W</text></diagnostic>"
						+ "<diagnostic id='4' messageId='2000' level='1' line='1' suppression='4'><text>W</text></diagnostic>"
						+ "</file></results>");
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Throws an AssertionError naming the missing child, so a failure says what was looked for
	 * rather than failing later on a null.
	 */
	private static QATreeItem child(QATreeItem parent, String name) {
		for (QATreeItem item : parent.getChildren()) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError("no " + name + " below " + parent.getName());
	}

	/**
	 * Formats active over total, for example "1/3".
	 */
	private static String counts(QATreeItem item) {
		return item.getActiveCount() + "/" + item.getTotalCount();
	}

	@Test
	void resultsFillTheFileMessageAndRuleTrees() throws Exception {
		// Using main.c's current modification time makes its results up to date; util.c has none,
		// so it stays a plain FILE.
		writeResults(main.getLocation().toFile().lastModified(), false);
		ProjectContext.setActiveProject(project);

		AnalysisResults results = AnalysisResults.getInstance();
		QATreeItem projectItem = results.getFileTree().getChildren().get(0);
		QATreeItem src = child(projectItem, "src");
		// Three top-level diagnostics are counted and only diagnostic 1 is unsuppressed, so the
		// project, main.c and the Required group all read "1/3"; the nested 0554 is counted only
		// as a sub-message.
		assertEquals("1/3", counts(projectItem));
		assertEquals(QATreeItemType.FILEUPTODATE, child(src, "main.c").getType());
		assertEquals("1/3", counts(child(src, "main.c")));
		assertEquals(QATreeItemType.FILE, child(src, "util.c").getType());
		assertEquals(child(src, "main.c"), results.getTreeItem(main));
		assertTrue(results.isAnalysed(main));
		assertFalse(results.isAnalysed(util));
		assertEquals(1, results.getTreeItem(main).getDiagnostics().get(0).getSubMessages().size());

		QATreeItem qac = child(results.getMessageLevelsTree(), "qac");
		// The component's data joins the name and version attributes into "qac-9.9.0".
		assertEquals("qac-9.9.0", qac.getData());
		assertEquals(2, qac.getChildren().size());
		// The two diagnostics of message 2000 sit under the WARNING node, both suppressed, so
		// their count is "0/2".
		assertEquals(QATreeItemType.WARNING, qac.getChildren().get(0).getType());
		QATreeItem warning = qac.getChildren().get(0).getChildren().get(0);
		assertEquals("2000", warning.getData());
		assertEquals("0/2", counts(warning));
		assertEquals(QATreeItemType.ERROR, qac.getChildren().get(1).getType());

		QATreeItem group = child(results.getRuleGroupsTree(), "Required");
		assertEquals("1/3", counts(group));
		assertEquals("0/2", counts(child(group, "2.3 Two")));
		// The message id maps back to the rule that lists it, so 0553 resolves to R-1.
		assertEquals("R-1", results.getRules("0553").get(0).getId());
		assertFalse(results.getRule("R-2").isActive());

		// the diagnostics view takes the messages below a chosen rule group
		List<QATreeItem> messages = results.getMessages(group);
		assertEquals(2, messages.size());
		// Below rule "1.1 One" the diagnostic appears under its text, "Bad".
		assertEquals("Bad", child(child(group, "1.1 One"), "Bad").getName());
	}

	@Test
	void statusFollowsTheModificationTime() throws Exception {
		long stamp = main.getLocation().toFile().lastModified();
		writeResults(stamp, true);
		ProjectContext.setActiveProject(project);
		AnalysisResults results = AnalysisResults.getInstance();
		assertEquals(AnalysisStatus.WITH_ERRORS, results.getStatus(main));
		assertEquals(null, results.getStatus(util));

		writeResults(stamp, false);
		// The result manager's cache is cleared before reloading so the rewritten file is read
		// again; the same AnalysisResults instance then reports UP_TO_DATE.
		QaApiProvider.getInstance().getResultManager().clearCachedObjects();
		QaApiProvider.getInstance().getResultManager().loadResults(project.getLocation().toOSString(), "modelTest");
		assertEquals(AnalysisStatus.UP_TO_DATE, results.getStatus(main));

		// Moving the source's time 5000 ms past the recorded stamp makes it OUTDATED at once, but
		// the tree item only turns FILEOUTOFDATE after results.refresh().
		main.getLocation().toFile().setLastModified(stamp + 5000);
		main.refreshLocal(IResource.DEPTH_ZERO, null);
		assertEquals(AnalysisStatus.OUTDATED, results.getStatus(main));
		results.refresh();
		assertEquals(QATreeItemType.FILEOUTOFDATE, results.getTreeItem(main).getType());
	}

	@Test
	void suppressionKindsCombine() {
		byte macroAndPragma = DiagnosticSuppressionFlags.MACRO | DiagnosticSuppressionFlags.PRAGMA;
		assertTrue(DiagnosticSuppressionFlags.isPragma(macroAndPragma));
		assertTrue(DiagnosticSuppressionFlags.isSuppressed(macroAndPragma));
		assertFalse(DiagnosticSuppressionFlags.isPartiallySuppressed(macroAndPragma));
		assertTrue(DiagnosticSuppressionFlags.isPartiallySuppressed(DiagnosticSuppressionFlags.MACRO));
		assertFalse(DiagnosticSuppressionFlags.isSuppressed(DiagnosticSuppressionFlags.MACRO));
		assertFalse(DiagnosticSuppressionFlags.isComment(DiagnosticSuppressionFlags.BASELINE));
	}
}
