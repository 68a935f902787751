/*
 * Covers the framework perspective through UiFixture: the views and warning shown on opening it,
 * an editor preference it must leave as the user set it, Project Explorer filtering, the replaced
 * delete command, and the label and image decorators. Three tests create a project, open the
 * perspective and select a resource, then assert and delete the project. UiFixture.openPerspective
 * and closingDialogs return the titles of the dialogs closed along the way. overlay captures what
 * PRQAImageDecorator adds by handing it a proxy IDecoration.
 */
package com.zalridor.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.Test;

import com.zalridor.ui.UIActivator;
import com.zalridor.ui.messages.UIMessages;
import com.zalridor.ui.views.PRQAImageDecorator;
import com.zalridor.ui.views.providers.PRQAProjectSorter;
import com.zalridor.ui.views.providers.PRQAWorkbenchAdapter;

/** The framework perspective and what it changes in the Project Explorer. */
class PerspectiveTest {

	@Test
	void openingThePerspectiveWarnsOfTheRefusedLicenceAndShowsItsViews() {
		// The test SDK's licence is refused, so opening the perspective raises a warning whose
		// title is the warning format filled in with the framework name.
		List<String> dialogs = UiFixture.openPerspective();

		String qaf = UIMessages.getString(UIMessages.QA_FRAMEWORK);
		assertTrue(dialogs.contains(String.format(UIMessages.getString(UIMessages.UIActivator_WARNING_TITLE), qaf)),
				dialogs.toString());
		// Each of the seven views listed must have a reference in the active page.
		for (String view : new String[] { "com.zalridor.ui.projectview.FileTreeView",
				"com.zalridor.ui.projectview.MessageLevelsView", "com.zalridor.ui.projectview.RuleGroupsView",
				"com.zalridor.ui.views.PRQADiagnosticsView", "com.zalridor.ui.views.PRQAProjectDetailsView",
				"com.zalridor.ui.views.PRQAMessagesRulesDetailsView", "com.zalridor.ui.views.PRQAContextHelpView" }) {
			assertNotNull(UiFixture.page().findViewReference(view), view);
		}
	}

	@Test
	void anotherPerspectiveLeavesTheEditorsRulerSettingAsTheUserSetIt() {
		IEclipsePreferences editors = InstanceScope.INSTANCE.getNode("org.eclipse.ui.editors");
		// The user's value is set to true first, so the final assertion catches a perspective
		// switch that leaves it false.
		editors.putBoolean("indexResultIndicationInVerticalRuler", true);
		UiFixture.openPerspective(); // from the resource perspective; the refused licence saves no value
		UiFixture.page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
		assertTrue(editors.getBoolean("indexResultIndicationInVerticalRuler", false));
	}

	@Test
	void projectSorterOrdersTwoAdaptersOppositeWaysRound() {
		PRQAProjectSorter sorter = new PRQAProjectSorter();
		PRQAWorkbenchAdapter first = new PRQAWorkbenchAdapter();
		PRQAWorkbenchAdapter second = new PRQAWorkbenchAdapter();
		// compare must be antisymmetric for two distinct adapters: swapping the arguments flips
		// the sign. signum limits the check to the sign, and the null viewer means compare must
		// work without one.
		assertEquals(-Integer.signum(sorter.compare(null, first, second)), Integer.signum(sorter.compare(null, second, first)));
	}

	@Test
	void projectExplorerShowsOnlyAnalysableFilesInThePerspective() throws Exception {
		IProject project = UiFixture.project("filterProject", false);
		UiFixture.openPerspective();
		CommonViewer viewer = UiFixture.select(project).getCommonViewer();
		// expandAll creates items at every level, so files inside src become tree items that can
		// be checked.
		viewer.expandAll();

		List<Object> shown = new ArrayList<Object>();
		// Each tree item's data is the element it shows, so shown collects the workspace resources
		// visible in the explorer.
		for (TreeItem item : UiFixture.items(viewer.getTree().getItems())) {
			shown.add(item.getData());
		}
		assertTrue(shown.contains(project.getFile("src/main.c")), shown.toString());
		assertFalse(shown.contains(project.getFile("src/notes.txt")), shown.toString());
		project.delete(true, true, null);
	}

	@Test
	void deleteInThePerspectiveOnlyExplainsAndKeepsTheFile() throws Exception {
		IProject project = UiFixture.project("deleteProject", false);
		IFile main = project.getFile("src/main.c");
		UiFixture.openPerspective();
		UiFixture.select(main);

		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// The standard delete command goes through the handler service and so reaches whichever
		// handler is active in the perspective. closingDialogs records and closes the dialogs it
		// opens, and exactly one, the explanation, is expected.
		List<String> dialogs = UiFixture.closingDialogs(() -> {
			try {
				handlers.executeCommand("org.eclipse.ui.edit.delete", null);
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so any failure is rethrown unchecked
				// and fails the test.
				throw new IllegalStateException(e);
			}
		});
		assertEquals(List.of(UIMessages.getString(UIMessages.OverrideDeleteHandler_DIALOG_TITLE)), dialogs);
		assertTrue(main.exists());
		project.delete(true, true, null);
	}

	@Test
	void decoratorsMarkTheActiveProjectAndTheFileState() throws Exception {
		IProject project = UiFixture.project("decoratedProject", true);
		IFile main = project.getFile("src/main.c");
		UiFixture.openPerspective();
		UiFixture.select(main);
		assertTrue(PlatformUI.getWorkbench().getDecoratorManager().getEnabled("com.zalridor.ui.PRQALabelDecorator"));
		assertTrue(PlatformUI.getWorkbench().getDecoratorManager().getEnabled("com.zalridor.ui.PRQAImageDecorator"));
		String label = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()
				.decorateText("decoratedProject", project);
		// The label of the active project must end with the active marker text.
		assertTrue(label.endsWith(UIMessages.getString(UIMessages.PRQALabelDecorator_ACTIVE)), label);

		assertEquals(UIActivator.getImageDescriptor("icons/ovr/analysis_uptodate_icon_overlay.png"), overlay(main));
		// New content plus a modification time five seconds in the future moves the file past its
		// analysis results, so the overlay changes from up to date to outdated.
		main.setContents(new java.io.ByteArrayInputStream("int x;\n".getBytes()), true, false, null);
		main.getLocation().toFile().setLastModified(System.currentTimeMillis() + 5000);
		assertEquals(UIActivator.getImageDescriptor("icons/ovr/analysis_outdated_icon_overlay.png"), overlay(main));
		project.delete(true, true, null);
	}

	/**
	 * The proxy makes every IDecoration method do nothing except addOverlay, which stores its
	 * image. The one-element array gives the lambda somewhere to write. If several overlays are
	 * added the last one is returned, and if none is added the result is null.
	 */
	private static ImageDescriptor overlay(Object element) {
		ImageDescriptor[] overlay = { null };
		new PRQAImageDecorator().decorate(element, (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
				new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
					if (method.getName().equals("addOverlay")) {
						overlay[0] = (ImageDescriptor) args[0];
					}
					return null;
				}));
		return overlay[0];
	}
}
