/*
 * Creates workspace projects with a .qaf/project.properties file and C sources, places results
 * files whose timestamps are either current or stale, and runs workbench commands while answering
 * the modal dialogs they open. The run method schedules a display timer that looks for new JFace
 * dialog shells every 200 ms. The poller passes each new shell to the next Answer, or closes it,
 * while dispatchUntil keeps the event loop turning. Display.getCurrent is used throughout, so the
 * methods that answer dialogs or wait on the display must be called on the UI thread.
 */
package com.zalridor.tests.menus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** A framework project with placed results, and running menu commands while answering their dialogs. */
final class MenusFixture {

	static final String SDK = System.getProperty("zalridor.sdk");

	/**
	 * Receives the dialog's shell so that it can press buttons or read widgets in it.
	 */
	interface Answer {
		void on(Shell dialog) throws Exception;
	}

	private MenusFixture() {
	}

	/** An open framework project holding the given C files. */
	static IProject project(String name, String... files) throws CoreException {
		// An existing project of the same name is deleted together with its content, so each call
		// starts empty.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		write(project, ".qaf/project.properties", "name=" + name + "\nacf=" + SDK + "/config/acf/default.acf\nrcf=" + SDK
				+ "/config/rcf/default-1_0.rcf\n");
		for (String file : files) {
			write(project, file, "int main(void) { return 0; }\n");
		}
		return project;
	}

	static IFile write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		// Creates every missing parent folder. For .qaf/results/main.xml, which has 3 segments, it
		// creates .qaf and then .qaf/results.
		for (int i = 1; i < file.getProjectRelativePath().segmentCount(); i++) {
			IFolder folder = project.getFolder(file.getProjectRelativePath().uptoSegment(i));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// An existing file is overwritten (forced, without local history) instead of failing on
		// create.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/** Places the results of a source file (RESULTS FORMAT), up to date or not, as .qaf/results/<name>.xml. */
	static void results(IProject project, String source, boolean upToDate) throws CoreException {
		// A stale timestamp of 1 is older than any real modification time.
		long time = upToDate ? project.getFile(source).getLocation().toFile().lastModified() : 1;
		// For "src/a.c" the name is "a". A source without a '.' makes lastIndexOf return -1, and
		// the substring throws.
		String name = source.substring(source.lastIndexOf('/') + 1, source.lastIndexOf('.'));
		write(project, ".qaf/results/" + name + ".xml", "<results component='qac' componentVersion='9.9.0'><file path='"
				+ source + "' timestamp='" + time + "' parseErrors='false'><diagnostic id='1' messageId='0553' level='2'"
				+ " line='1' column='1' suppression='0'><text>Bad</text></diagnostic></file></results>");
	}

	/** Runs the command as its menu item does, answering the dialogs it opens; returns their texts. */
	static List<String> run(String commandId, Answer... answers) {
		// Executing through the handler service with a null event goes through the same handler as
		// the menu item.
		return run(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null),
				answers);
	}

	interface Action {
		void run() throws Exception;
	}
	/** Dialogs beyond the answers are closed, and their texts added too. */
	static List<String> run(Action action, Answer... answers) {
		Display display = Display.getCurrent();
		List<String> seen = new ArrayList<>();
		Set<Shell> answered = new HashSet<>();
		// Array cells let the anonymous poller read and change state owned by this call.
		boolean[] done = { false };
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				// scheduled first: an answer may open the next dialog before it returns
				if (!done[0]) {
					display.timerExec(200, this);
				}
				for (Shell shell : display.getShells()) {
					// Each visible shell is handled once, and only if it belongs to a JFace
					// Dialog. Progress dialogs are skipped because they close on their own.
					if (shell.isVisible() && !answered.contains(shell) && shell.getData() instanceof Dialog
							&& !(shell.getData() instanceof ProgressMonitorDialog)) {
						answered.add(shell);
						seen.add(texts(shell, new StringBuilder(shell.getText())).toString());
						try {
							// seen has already grown, so the first dialog gets answers[0], the
							// second answers[1], and any dialog after the last answer is closed.
							if (seen.size() <= answers.length) {
								answers[seen.size() - 1].on(shell);
							} else {
								((Dialog) shell.getData()).close();
							}
						} catch (Exception e) {
							// Runnable.run cannot throw a checked exception, so failures surface
							// as IllegalStateException from the event loop.
							throw new IllegalStateException(e);
						}
					}
				}
			}
		};
		display.timerExec(200, poll);
		try {
			action.run();
			// Modal dialogs run their own event loops while the action is still executing, so the
			// poller may already have answered some of them. The loop then waits for the rest.
			dispatchUntil(() -> seen.size() >= answers.length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// Set even on failure so the poller stops rescheduling after its next run.
			done[0] = true;
		}
		return seen;
	}

	/** Runs the UI until the condition holds (at most 30 s), then half a second more. */
	static void dispatchUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Once the condition holds, the deadline moves to 500 ms ahead. The more-than-500-ms
			// test stops it from being pushed again: true at 2.0 s sets the end to 2.5 s, and at
			// 2.1 s only 400 ms remain.
			if (end - System.currentTimeMillis() > 500 && condition.getAsBoolean()) {
				end = System.currentTimeMillis() + 500;
			}
			if (!display.readAndDispatch()) {
				// A 50 ms timer wakes the sleep so the deadline is checked even when no events
				// arrive.
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}

	static Answer press(String label) {
		// Sends a Selection event straight to the button's listeners, without a native click.
		return shell -> widget(shell, Button.class, label).notifyListeners(SWT.Selection, new Event());
	}

	/** The index-th widget of the type in the dialog, or the one with the text when index is a String. */
	@SuppressWarnings("unchecked")
	static <T extends Control> T widget(Composite parent, Class<T> type, Object index) {
		List<T> found = new ArrayList<>();
		collect(parent, type, found);
		for (T control : found) {
			// Button texts are compared with their & mnemonic markers removed. An Integer index
			// never equals a text, so it falls through to the list lookup. A String that matches
			// no button makes the Integer cast throw ClassCastException.
			if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(index)) {
				return control;
			}
		}
		return (T) found.get((Integer) index);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> void collect(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add((T) child);
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, found);
			}
		}
	}

	/** The second column of the workbench table row whose first column is the name, or null. */
	static String row(String name) {
		List<Table> tables = new ArrayList<>();
		// Searches every table in the active workbench window, and the first matching row wins.
		collect(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Table.class, tables);
		for (Table table : tables) {
			for (TableItem item : table.getItems()) {
				if (name.equals(item.getText(0))) {
					return item.getText(1);
				}
			}
		}
		return null;
	}

	/**
	 * Collects, in widget order, each label's text and each table row's first two columns, one per
	 * line after the title.
	 */
	private static StringBuilder texts(Composite parent, StringBuilder text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label) {
				text.append('\n').append(((Label) child).getText());
			} else if (child instanceof Table) {
				for (TableItem item : ((Table) child).getItems()) {
					text.append('\n').append(item.getText(0)).append(' ').append(item.getText(1));
				}
			}
			if (child instanceof Composite) {
				texts((Composite) child, text);
			}
		}
		return text;
	}
}
