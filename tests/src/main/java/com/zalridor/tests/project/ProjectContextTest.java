/*
 * Checks, through selections in the Project Explorer, that a project holding a .qaf folder becomes
 * the active framework project and that one without it does not. The test points the SDK
 * preference at the test install and clears any active project. It then builds a plain project and
 * a framework project with ProjectFixture and writes a results file for the framework source.
 * Selections follow in order: the plain project, then the framework source, then the plain project
 * again. The finally block clears the active project and deletes both projects, so later tests
 * start with no active project.
 */
package com.zalridor.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.AnalysisResults;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.views.PRQALabelDecorator;

class ProjectContextTest {

	@Test
	void selectingAFrameworkProjectMakesItActiveAndLoadsItsResults() throws Exception {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", ProjectFixture.SDK);
		ProjectContext.deactivate();
		IProject plain = ProjectFixture.create("plainProject", false, "main.c");
		IProject qaf = ProjectFixture.create("qafProject", true, "src/main.c");
		IFile main = qaf.getFile("src/main.c");
		// The timestamp attribute is the source file's lastModified time in milliseconds, read
		// after the file was created, so the stored results match the source on disk.
		ProjectFixture.write(qaf, ".qaf/results/main.xml", "<results component=\"qac\" componentVersion=\"9.9.0\">"
				+ "<file path=\"src/main.c\" timestamp=\"" + new File(main.getLocation().toOSString()).lastModified()
				+ "\" parseErrors=\"false\" sourceLang=\"C\" includedPaths=\"\" definitions=\"\">"
				+ "<diagnostic id=\"1\" messageId=\"0553\" level=\"2\" line=\"1\" column=\"1\" suppression=\"0\""
				+ " messageGroup=\"Portability\" rules=\"\" ruleNames=\"\" helpUrl=\"\" helpTopic=\"0553\">"
				+ "<text>Message</text></diagnostic></file></results>");
		try {
			ProjectFixture.select(plain);
			assertFalse(ProjectContext.isProjectActive(), "a project without .qaf is not a framework project");

			// Selecting a file inside the framework project, not the project itself, is enough to
			// make that project active.
			ProjectFixture.select(main);
			ProjectContext context = ProjectContext.getInstance();
			assertTrue(ProjectContext.isActiveProject(qaf));
			assertEquals("qafProject", context.getName());
			assertEquals(qaf.getLocation().toOSString(), context.getProjectPath());
			assertEquals(qaf.getLocation().append(".qaf").toOSString(), context.getQaProject());
			// The expected configuration is the acf path that ProjectFixture.create writes into
			// .qaf/project.properties.
			assertEquals(ProjectFixture.SDK + "/config/acf/default.acf", context.getConfiguration());
			assertTrue(AnalysisResults.getInstance().isAnalysed(main), "the results are loaded on activation");
			// The decorator adds text to the label of the active project, so the decorated label
			// differs from the bare name.
			assertFalse(new PRQALabelDecorator().decorateText("qafProject", qaf).equals("qafProject"));

			ProjectFixture.select(plain);
			assertTrue(ProjectContext.isActiveProject(qaf), "selecting another kind of project keeps the active one");
		} finally {
			ProjectContext.deactivate();
			plain.delete(true, true, null);
			qaf.delete(true, true, null);
		}
	}
}
