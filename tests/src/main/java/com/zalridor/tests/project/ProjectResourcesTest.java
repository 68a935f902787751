/*
 * Checks two kinds of lookup, against a framework project and against the installed SDK. The first
 * test creates sources, a header, a text file and a C file under .qaf. It compares the file-name
 * sets from SourceFileFinder before and after the project is made active, then maps absolute,
 * project-relative and missing paths back to workspace resources. The second test points the SDK
 * preference at the test install and reads rule files, compiler files and components from
 * RuleFileRegistry and ComponentRegistry. names and set turn results into unordered sets, so order
 * never affects a comparison.
 */
package com.zalridor.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

import com.zalridor.core.config.RuleFileRegistry;
import com.zalridor.core.files.SourceFileFinder;
import com.zalridor.core.project.ProjectContext;
import com.zalridor.core.utils.ComponentRegistry;
import com.zalridor.preferences.PreferencesPlugin;

class ProjectResourcesTest {

	@Test
	void sourceFilesAreFoundByExtensionAndPathsLeadBackToResources() throws Exception {
		ProjectContext.deactivate();
		IProject project = ProjectFixture.create("resourcesProject", true, "src/a.c", "src/b.cpp", "inc/a.h",
				"doc/readme.txt", ".qaf/copy.c");
		try {
			// getSourceFiles takes the project directly and returns only a.c and b.cpp; the
			// header, the text file and the copy under .qaf are left out.
			assertEquals(set("a.c", "b.cpp"), names(SourceFileFinder.getSourceFiles(project)));
			// findSourceFiles looks only at the active project, so it finds nothing after
			// deactivate.
			assertEquals(set(), names(SourceFileFinder.findSourceFiles(true, true)), "no project is active");

			ProjectContext.setActiveProject(project);
			// Going by these two assertions, the first flag selects source files and the second
			// selects headers: (false, true) gives only a.h, and (true, true) gives sources and
			// headers together.
			assertEquals(set("a.h"), names(SourceFileFinder.findSourceFiles(false, true)));
			assertEquals(set("a.c", "b.cpp", "a.h"), names(SourceFileFinder.findSourceFiles(true, true)));

			IResource source = project.getFile("src/a.c");
			assertEquals(source, SourceFileFinder.findResource(source.getLocation().toOSString()));
			// A path relative to the project, built with the platform separator, also resolves
			// against the active project.
			assertEquals(project.getFile("src/b.cpp"), SourceFileFinder.findResource("src" + File.separator + "b.cpp"));
			// Folders resolve as well as files, and a path with no resource behind it gives null.
			assertEquals(project.getFolder("inc"), SourceFileFinder.findResource(project.getFolder("inc").getLocation().toOSString()));
			assertNull(SourceFileFinder.findResource(project.getLocation().append("src/none.c").toOSString()));
		} finally {
			ProjectContext.deactivate();
			project.delete(true, true, null);
		}
	}

	@Test
	void configurationFilesAndComponentsComeFromTheInstall() {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", ProjectFixture.SDK);
		List<String> rcf = new ArrayList<>();
		for (File file : RuleFileRegistry.getInstance().getRulerFiles()) {
			rcf.add(file.getName());
		}
		assertTrue(rcf.contains("default-1_0.rcf"), rcf.toString());
		Set<String> c = new HashSet<>();
		for (File file : RuleFileRegistry.getInstance().getCttFiles()) {
			if (RuleFileRegistry.getInstance().isCCtt(file)) {
				c.add(file.getName());
			}
		}
		// Only compiler files that isCCtt accepts are kept, and the set must match exactly, so any
		// further C compiler file in the install fails the test.
		assertEquals(set("Clang_C_x86_64.cct", "GNU_GCC_C_x86_64.cct"), c);

		assertEquals("9.9.0", ComponentRegistry.getInstance().getComponent("qacpp").getVersion());
		assertTrue(new File(ComponentRegistry.getInstance().getComponent("qac").getHelpPath()).isFile());
		assertNull(ComponentRegistry.getInstance().getComponent("java"));
	}

	private static Set<String> names(List<IResource> resources) {
		Set<String> names = new HashSet<>();
		for (IResource resource : resources) {
			names.add(resource.getName());
		}
		return names;
	}

	private static Set<String> set(String... names) {
		return new HashSet<>(Arrays.asList(names));
	}
}
