package com.zalridor.core.jobs;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs a piece of work under a modal progress dialog and hands its result to a success handler in
 * the UI thread. While the work runs, the static helpers report to and read from its progress
 * monitor.
 */
public class PRQAProgressDialogMonitor {

	private static final Logger LOG = Logger.getLogger(PRQAProgressDialogMonitor.class);

	/**
	 * Work units of a run with known work: the steps of a job add up to this.
	 */
	private static final int TOTAL_WORK = 100;

	private static final PRQAProgressDialogMonitor INSTANCE = new PRQAProgressDialogMonitor();

	/**
	 * Monitor of the run in progress, or null.
	 */
	private static volatile IProgressMonitor currentMonitor;

	/**
	 * The work to run under the progress dialog.
	 *
	 * @param <T> result type
	 */
	public static abstract class ProgressDialogContext<T> {

		/**
		 * Does the work.
		 *
		 * @return the result handed to the success handler
		 */
		public abstract T execute();
	}

	/**
	 * Receives the result of a finished run.
	 *
	 * @param <T> result type
	 */
	public interface SuccessHandler<T> {

		/**
		 * Called in the UI thread with the value that {@link ProgressDialogContext#execute()}
		 * returned, also when the work stopped early after a cancel.
		 *
		 * @param result the result
		 */
		void onSuccess(T result);
	}

	private PRQAProgressDialogMonitor() {
	}

	public static PRQAProgressDialogMonitor getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the context under a progress dialog and returns when it has finished. When the work
	 * throws, the error is logged and the handler is not called.
	 *
	 * @param title       dialog title and task name
	 * @param context     the work
	 * @param handler     receives the result, may be null
	 * @param cancelable  whether the dialog offers Cancel; the work reads it through
	 *                    {@link #isCanceled()}
	 * @param unknownWork whether the amount of work is unknown (a busy bar); otherwise the work
	 *                    reports its steps through {@link #subTask(String, int)}
	 * @param fork        whether the work runs in a background thread, keeping the dialog
	 *                    responsive; otherwise it runs in the UI thread
	 */
	public <T> void run(final String title, final ProgressDialogContext<T> context, final SuccessHandler<T> handler,
			final boolean cancelable, final boolean unknownWork, final boolean fork) {
		if (Display.getCurrent() == null) {
			// The dialog belongs to the UI thread; callers in other threads wait for it.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					PRQAProgressDialogMonitor.this.run(title, context, handler, cancelable, unknownWork, fork);
				}
			});
			return;
		}

		final Object[] result = new Object[1];
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				IProgressMonitor previous = currentMonitor;
				currentMonitor = monitor;
				try {
					monitor.beginTask(title, unknownWork ? IProgressMonitor.UNKNOWN : TOTAL_WORK);
					result[0] = context.execute();
				} finally {
					monitor.done();
					currentMonitor = previous;
				}
			}
		};

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell()) {
			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText(title);
			}
		};
		try {
			dialog.run(fork, cancelable, runnable);
		} catch (InvocationTargetException e) {
			LOG.error(title + " failed", e.getCause()); //$NON-NLS-1$
			return;
		} catch (InterruptedException e) {
			LOG.info(title + " cancelled"); //$NON-NLS-1$
			return;
		}

		if (handler != null) {
			@SuppressWarnings("unchecked")
			T value = (T) result[0];
			handler.onSuccess(value);
		}
	}

	/**
	 * Shows the step being done and counts its work units.
	 *
	 * @param text the step
	 * @param work work units the step adds to the progress bar, 0 for none
	 */
	public static void subTask(String text, int work) {
		IProgressMonitor monitor = currentMonitor;
		if (monitor != null) {
			monitor.subTask(text);
			if (work > 0) {
				monitor.worked(work);
			}
		}
	}

	/**
	 * Replaces the task name shown above the progress bar.
	 *
	 * @param name the task name
	 */
	public static void setTaskName(String name) {
		IProgressMonitor monitor = currentMonitor;
		if (monitor != null) {
			monitor.setTaskName(name);
		}
	}

	/**
	 * @return true when the user cancelled the running work
	 */
	public static boolean isCanceled() {
		IProgressMonitor monitor = currentMonitor;
		return monitor != null && monitor.isCanceled();
	}

	private static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window != null ? window.getShell() : null;
	}
}
