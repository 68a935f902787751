package com.zalridor.tests.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.preferences.PreferencesPlugin;

/** Projects with placed results, the framework perspective, and dialogs closed as a user would. */
final class UiFixture {

	static final String SDK = System.getProperty("zalridor.sdk");
	static final String PERSPECTIVE = "com.zalridor.ui.perspective";

	private UiFixture() {
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Switches to the framework perspective (from another one, so it is activated anew). */
	static List<String> openPerspective() {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", SDK);
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
		return closingDialogs(() -> page().setPerspective(
				PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(PERSPECTIVE)));
	}

	/**
	 * A project with src/main.c and src/notes.txt; a framework project also gets its .qaf folder and the
	 * results of main.c: an error with an information sub-message, a comment-suppressed warning and a user
	 * message.
	 */
	static IProject project(String name, boolean framework) throws CoreException {
		ProjectContext.deactivate();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		IFile main = write(project, "src/main.c", "int main(void) { return 0; }\n");
		write(project, "src/notes.txt", "notes\n");
		if (framework) {
			project.getFolder(".qaf").create(true, true, null);
			project.getFolder(".qaf/results").create(true, true, null);
			write(project, ".qaf/project.properties", "name=" + name + "\nacf=" + SDK + "/config/acf/default.acf\nrcf="
					+ SDK + "/config/rcf/default-1_0.rcf\n");
			String d = "<diagnostic messageGroup=\"Portability\" helpUrl=\"\" ruleNames=\"\" line=\"1\" ";
			write(project, ".qaf/results/main.xml", "<results component=\"qac\" componentVersion=\"9.9.0\">"
					+ "<file path=\"src/main.c\" timestamp=\"" + new File(main.getLocation().toOSString()).lastModified()
					+ "\" parseErrors=\"false\" sourceLang=\"C\" includedPaths=\"inc\" definitions=\"X\">"
					+ d + "id=\"1\" messageId=\"0553\" level=\"2\" column=\"5\" suppression=\"0\" rules=\"R-1.1\">"
					+ "<text>An error</text>"
					+ d + "id=\"2\" messageId=\"0554\" level=\"0\" column=\"1\" suppression=\"0\" rules=\"\"><text>A sub-message</text></diagnostic>"
					+ "</diagnostic>"
					+ d + "id=\"3\" messageId=\"3205\" level=\"1\" column=\"9\" suppression=\"1\" rules=\"R-2.3\"><text>A suppressed warning</text></diagnostic>"
					+ d + "id=\"4\" messageId=\"0700\" level=\"3\" column=\"12\" suppression=\"0\" rules=\"\"><text>A user message</text></diagnostic>"
					+ "</file></results>");
		}
		return project;
	}

	static IFile write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Selects the resource in the Project Explorer, as a user does; a framework project becomes active. */
	static CommonNavigator select(IResource resource) throws CoreException {
		CommonNavigator explorer = (CommonNavigator) page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		page().activate(explorer);
		explorer.selectReveal(new StructuredSelection(resource));
		waitFor(() -> false, 300);
		return explorer;
	}

	/** Runs the action and closes every dialog it opens (progress dialogs aside); returns their titles. */
	static List<String> closingDialogs(Runnable action) {
		Display display = Display.getCurrent();
		Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		List<String> titles = new ArrayList<String>();
		boolean[] done = { false };
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				if (done[0]) {
					return; // the action is over: a dialog of the next step stays open
				}
				for (Shell shell : display.getShells()) {
					if (shell != main && shell.isVisible() && shell.getData() instanceof Window
							&& !(shell.getData() instanceof ProgressMonitorDialog)) {
						titles.add(shell.getText());
						((Window) shell.getData()).close();
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		try {
			action.run();
			waitFor(() -> false, 300);
		} finally {
			done[0] = true;
		}
		return titles;
	}

	/** All items of the tree, expanded, depth first. */
	static List<TreeItem> items(TreeItem[] items) {
		List<TreeItem> all = new ArrayList<TreeItem>();
		for (TreeItem item : items) {
			all.add(item);
			all.addAll(items(item.getItems()));
		}
		return all;
	}

	/** Runs the UI until the condition holds or the time (ms) is over; returns the condition. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return condition.getAsBoolean();
	}
}
