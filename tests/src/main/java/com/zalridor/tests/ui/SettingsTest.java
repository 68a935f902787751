/*
 * Drives the framework preference page and the project conversion wizard in non-blocking dialogs
 * and checks what they store. The preference tests seed the licence host and port through
 * PreferencesPlugin, open the page and type into its text fields by position. One then saves with
 * performOk and reads the values back, and the other checks that the page turns invalid. The
 * wizard tests open ConvertProjectWizard on a plain project at the page after its starting page
 * and press its buttons by label. One moves compiler files between its tables, and the other
 * converts the project and reads .qaf/project.properties. controls collects widgets of one type,
 * depth first and in creation order.
 */
package com.zalridor.tests.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

import com.zalridor.core.project.ProjectContext;
import com.zalridor.preferences.PreferencesPlugin;
import com.zalridor.ui.analysis.ConvertProjectWizard;
import com.zalridor.ui.messages.UIMessages;

/** The preference page and the wizard that converts a project. */
class SettingsTest {

	@Test
	void preferencePageStoresItsValuesAndVerifiesTheNewLicenceServer() {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", UiFixture.SDK);
		PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_SERVER", "licence.example");
		PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_PORT", "5055");
		PreferenceDialog dialog = openPreferencePage();
		PreferencePage page = (PreferencePage) dialog.getSelectedPage();
		// Text fields come in creation order: index 0 is the SDK location, 1 the licence host, 2
		// the port and 3 the diagnostics limit, as the values read back later show.
		List<Control> texts = controls(page.getControl(), Text.class);
		assertEquals(UiFixture.SDK, ((Text) texts.get(0)).getText(), "the SDK location is shown");

		((Text) texts.get(1)).setText("other.example");
		((Text) texts.get(2)).setText("6000");
		((Text) texts.get(3)).setText("250");
		// performOk stores the values and, with the host changed, brings up a licence server
		// dialog that closingDialogs records and closes.
		List<String> dialogs = UiFixture.closingDialogs(() -> page.performOk());
		dialog.close();

		assertEquals("other.example", PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_SERVER"));
		assertEquals("6000", PreferencesPlugin.getStringValue("MENU_ADMIN_LICENSE_PORT"));
		assertEquals("250", PreferencesPlugin.getStringValue("DIAGNOSTICS_ENTRIES_LIMIT"));
		assertTrue(dialogs.contains(UIMessages.getString(UIMessages.VerifyLicenseServerJob_LICENSE_SERVER_TITLE)),
				dialogs.toString());
	}

	@Test
	void preferencePageIsInvalidWhileTheHostIsEmptyOrTheLimitIsNoNumber() {
		PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_SERVER", "licence.example");
		PreferencesPlugin.setPropertyValue("MENU_ADMIN_LICENSE_PORT", "5055");
		PreferenceDialog dialog = openPreferencePage();
		PreferencePage page = (PreferencePage) dialog.getSelectedPage();
		List<Control> texts = controls(page.getControl(), Text.class);
		((Text) texts.get(1)).setText("");
		((Text) texts.get(3)).setText("5");
		// The valid limit is typed after the host was emptied, so the page must stay invalid even
		// when a later edit of a valid field revalidates it.
		assertFalse(page.isValid(), "a limit typed after the host was emptied");
		((Text) texts.get(1)).setText("other.example");
		((Text) texts.get(3)).setText("5a");
		((Text) texts.get(2)).setText("6000");
		// Here the host and port are valid but the limit "5a" is not a number, so the page stays
		// invalid after the port edit.
		assertFalse(page.isValid(), "a port typed while the limit is no number");
		dialog.close();
	}

	@Test
	void wizardOffersAgainOnlyTheCompilerFileTakenBack() throws Exception {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", UiFixture.SDK);
		IProject project = UiFixture.project("compilersProject", false);
		ConvertProjectWizard wizard = new ConvertProjectWizard();
		WizardDialog dialog = openSettingsPage(wizard, project);
		IWizardPage settings = dialog.getCurrentPage();
		// Check-style tables are the chosen lists and the rest are the available lists; each list
		// holds one table per language, in creation order.
		List<Table> available = new ArrayList<Table>();
		List<Table> chosen = new ArrayList<Table>();
		for (Control table : controls((Control) settings.getControl(), Table.class)) {
			((table.getStyle() & SWT.CHECK) != 0 ? chosen : available).add((Table) table);
		}
		List<Button> add = buttons(settings, ">");
		List<Button> remove = buttons(settings, "<");
		for (int kind = 0; kind < 2; kind++) { // C++, then C
			// Two files are added by selecting the top available row and pressing >, then the top
			// chosen file is moved back with <. Afterwards one file stays chosen and the available
			// table holds exactly one entry, which is not the chosen file.
			for (int i = 0; i < 2; i++) {
				available.get(kind).select(0);
				add.get(kind).notifyListeners(SWT.Selection, new Event());
			}
			chosen.get(kind).select(0);
			remove.get(kind).notifyListeners(SWT.Selection, new Event());
			List<String> offered = names(available.get(kind));
			List<String> kept = names(chosen.get(kind));
			assertEquals(1, kept.size());
			assertEquals(1, offered.size(), offered.toString());
			assertFalse(offered.contains(kept.get(0)), offered.toString());
		}
		dialog.close();
		project.delete(true, true, null);
	}

	@Test
	void wizardConvertsAProjectThatCanThenBeMadeActive() throws Exception {
		PreferencesPlugin.setPropertyValue("PRQA_SDK_LOCATION", UiFixture.SDK);
		IProject project = UiFixture.project("convertedProject", false);
		ConvertProjectWizard wizard = new ConvertProjectWizard();
		WizardDialog dialog = openSettingsPage(wizard, project);
		IWizardPage settings = dialog.getCurrentPage();
		// Pressing every >> button adds the available compiler files, after which canFinish must
		// return true.
		for (Button button : buttons(settings, ">>")) {
			button.notifyListeners(SWT.Selection, new Event());
		}
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		dialog.close();

		Properties properties = new Properties();
		// performFinish wrote the properties file to disk; it is read here to check the rule file
		// and the C and C++ compiler files.
		try (InputStream in = new FileInputStream(project.getLocation().append(".qaf/project.properties").toFile())) {
			properties.load(in);
		}
		assertTrue(properties.getProperty("rcf").endsWith("default-1_0.rcf"), properties.toString());
		assertTrue(properties.getProperty("cct").contains("GNU_GCC_C_x86_64.cct"), properties.toString());
		assertTrue(properties.getProperty("cct").contains("Clang_CPP_x86_64.cct"), properties.toString());

		// Once the project is converted, selecting its source activates it; deactivate clears that
		// state before the project is deleted.
		UiFixture.select(project.getFile("src/main.c"));
		assertTrue(ProjectContext.isActiveProject(project));
		ProjectContext.deactivate();
		project.delete(true, true, null);
	}

	private static Shell shell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** The framework preference page, open in the preferences dialog. */
	private static PreferenceDialog openPreferencePage() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell(),
				"com.zalridor.ui.preferences.PRQAPreferencePage", null, null);
		// A non-blocking open returns at once, so the test can drive the open dialog on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** The conversion wizard on the project, open at its settings page. */
	private static WizardDialog openSettingsPage(ConvertProjectWizard wizard, IProject project) {
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(shell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The page after the starting page is the settings page that holds the compiler tables and
		// their buttons.
		dialog.showPage(wizard.getStartingPage().getNextPage());
		return dialog;
	}

	/**
	 * Buttons are matched on their exact label, so ">" does not match ">>", and they are returned
	 * in creation order.
	 */
	private static List<Button> buttons(IWizardPage page, String text) {
		List<Button> found = new ArrayList<Button>();
		for (Control button : controls((Control) page.getControl(), Button.class)) {
			if (text.equals(((Button) button).getText())) {
				found.add((Button) button);
			}
		}
		return found;
	}

	private static List<String> names(Table table) {
		List<String> names = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			names.add(item.getText());
		}
		return names;
	}

	/** The controls of the type under the control, in creation order. */
	private static List<Control> controls(Control control, Class<? extends Control> type) {
		List<Control> found = new ArrayList<Control>();
		if (type.isInstance(control)) {
			found.add(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(controls(child, type));
			}
		}
		return found;
	}
}
