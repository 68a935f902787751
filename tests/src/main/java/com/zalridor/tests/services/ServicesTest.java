/*
 * Exercises the progress dialog monitor and the log level preference. Each monitor test passes a
 * ProgressDialogContext whose execute method does the work, together with the shared handler. The
 * handler records each result and asserts that it runs on the UI thread, and the tests then check
 * the list of recorded results. The cancel test presses the dialog's Cancel button from inside the
 * work, finding the dialog by its shell title. The failing test checks that an exception thrown by
 * the work leads to no handler call. The logging test changes the level through PreferenceBean and
 * restores the earlier value in finally.
 */
package com.zalridor.tests.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.zalridor.core.jobs.PRQAProgressDialogMonitor;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.ProgressDialogContext;
import com.zalridor.core.jobs.PRQAProgressDialogMonitor.SuccessHandler;
import com.zalridor.preferences.PreferenceBean;
import com.zalridor.ui.console.ConsoleFactory;

class ServicesTest {

	/**
	 * JUnit 5 creates a new instance for each test method by default, so each test starts with an
	 * empty list.
	 */
	private final List<Object> handled = new ArrayList<>();

	private final SuccessHandler<Object> handler = result -> {
		assertNotNull(Display.getCurrent(), "success handler runs in the UI thread");
		handled.add(result);
	};

	@Test
	void progressMonitorRunsTheWorkInTheBackgroundAndHandsOverItsResult() {
		ProgressDialogContext<Object> context = new ProgressDialogContext<Object>() {
			@Override
			public Object execute() {
				PRQAProgressDialogMonitor.subTask("step", 50);
				// Display.getCurrent() is null off the UI thread, so the result names the kind of
				// thread execute ran on.
				return Display.getCurrent() == null ? "background" : "ui";
			}
		};
		// The handled list is checked as soon as run returns, so run must not return before the
		// handler has been called.
		PRQAProgressDialogMonitor.getInstance().run("Work", context, handler, true, false, true);
		assertEquals(List.of("background"), handled);
	}

	@Test
	void cancelReachesTheWorkAndAThrowingWorkCallsNoHandler() {
		ProgressDialogContext<Object> cancelled = new ProgressDialogContext<Object>() {
			@Override
			public Object execute() {
				// syncExec runs the button press on the UI thread and waits for it, since SWT
				// widgets may only be touched there.
				Display.getDefault().syncExec(() -> pressCancel("Cancel me"));
				// Polls at most 100 times at 50 ms each, about five seconds, for the cancel to
				// reach the monitor.
				for (int i = 0; i < 100 && !PRQAProgressDialogMonitor.isCanceled(); i++) {
					sleep();
				}
				return PRQAProgressDialogMonitor.isCanceled() ? Boolean.FALSE : Boolean.TRUE;
			}
		};
		PRQAProgressDialogMonitor.getInstance().run("Cancel me", cancelled, handler, true, false, true);
		assertEquals(List.of(Boolean.FALSE), handled);
		// isCanceled is static, so this checks that the cancel state reads false once run has
		// returned.
		assertEquals(false, PRQAProgressDialogMonitor.isCanceled(), "no monitor is left running");

		ProgressDialogContext<Object> failing = new ProgressDialogContext<Object>() {
			@Override
			public Object execute() {
				throw new IllegalStateException("broken");
			}
		};
		PRQAProgressDialogMonitor.getInstance().run("Fail", failing, handler, false, true, true);
		// The count stays at the single result from the cancel run, so the thrown exception
		// produced no second handler call.
		assertEquals(1, handled.size());
	}

	@Test
	void logLevelPreferenceReachesLog4jAndTheLogFileTheConsoleShows() throws Exception {
		PreferenceBean bean = new PreferenceBean();
		String before = bean.getLogLevel();
		try {
			// Going by the assertions, level "3" maps to DEBUG and "0" maps to ERROR;
			// setProperties is the call that applies the stored level to the root logger.
			bean.setLogLevel("3");
			bean.setProperties();
			assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());

			// The debug line has to reach the file whose path ConsoleFactory reports, which shows
			// that logging to that file is active at DEBUG.
			File logFile = new File(ConsoleFactory.getLogFilePath());
			Logger.getLogger(ServicesTest.class).debug("services test line");
			assertTrue(logFile.isFile(), logFile.toString());
			assertTrue(Files.readString(logFile.toPath()).contains("services test line"));

			bean.setLogLevel("0");
			bean.setProperties();
			assertEquals(Level.ERROR, Logger.getRootLogger().getLevel());
		} finally {
			bean.setLogLevel(before);
			bean.setProperties();
		}
	}

	/**
	 * The Cancel button is pressed in every shell with this title; notifyListeners fires the
	 * selection listeners directly, without a real click.
	 */
	private static void pressCancel(String title) {
		for (Shell shell : Display.getDefault().getShells()) {
			if (title.equals(shell.getText())) {
				Button cancel = findButton(shell, IDialogConstants.CANCEL_LABEL);
				if (cancel != null) {
					cancel.notifyListeners(SWT.Selection, null);
				}
			}
		}
	}

	/**
	 * Searches the widget tree depth first and returns the first button whose label equals text,
	 * or null if there is none.
	 */
	private static Button findButton(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = findButton((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so the flag is set
			// again for the caller to see.
			Thread.currentThread().interrupt();
		}
	}
}
