/*
 * Builds workspace projects for the project tests and drives the Project Explorer the way a user
 * would. create deletes any earlier project of the same name and opens a fresh one. It then uses
 * write to add .qaf/project.properties for a framework project and a one-line C program for each
 * listed path. write creates any missing parent folders before the file. select shows and
 * activates the explorer, then selects the element, running the UI event loop after each step so
 * the workbench has reacted before the caller asserts. Calls must come from the UI thread, because
 * dispatch relies on Display.getCurrent().
 */
package com.zalridor.tests.project;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.jface.viewers.StructuredSelection;

/** Workspace projects for the project tests, and selecting in the Project Explorer. */
final class ProjectFixture {

	/**
	 * The SDK install location comes from the zalridor.sdk system property; if that property is
	 * unset the value is null, and the acf and rcf paths then begin with the text "null".
	 */
	static final String SDK = System.getProperty("zalridor.sdk");

	private ProjectFixture() {
	}

	/** An open project holding the given files; a framework project gets .qaf/project.properties. */
	static IProject create(String name, boolean framework, String... files) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Deleting first lets a rerun succeed after an earlier run left its project behind,
		// because create throws for a project that already exists.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		if (framework) {
			write(project, ".qaf/project.properties", "name=" + name + "\nacf=" + SDK + "/config/acf/default.acf\nrcf="
					+ SDK + "/config/rcf/default-1_0.rcf\n");
		}
		for (String file : files) {
			write(project, file, "int main(void) { return 0; }\n");
		}
		return project;
	}

	static IFile write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		// getFullPath starts with the project segment and ends with the file name, so the loop
		// visits only the folder segments. For "src/main.c" the full path has 3 segments, so i
		// takes only the value 1 and creates "src". For ".qaf/results/main.xml" it creates ".qaf"
		// and then ".qaf/results". For "main.c" the loop does not run.
		for (int i = 1; i < file.getFullPath().segmentCount() - 1; i++) {
			IFolder folder = project.getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		// create throws when the file already exists, so each path can be written only once per
		// project.
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Selects the element in the Project Explorer, as a user does. */
	static void select(Object element) throws CoreException {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CommonNavigator explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		// Activating the explorer makes it the active part, so the selection made in it becomes
		// the workbench selection.
		page.activate(explorer);
		dispatch();
		explorer.selectReveal(new StructuredSelection(element));
		dispatch();
	}

	static void dispatch() {
		// readAndDispatch returns false once no event is queued, so the loop ends when pending UI
		// work is done; it does not wait for background jobs.
		while (Display.getCurrent().readAndDispatch()) {
			// run pending UI work
		}
	}
}
