package com.zalridor.ui.views.job;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.zalridor.command.runner.CommandRunner;
import com.zalridor.command.service.PRQACommand;
import com.zalridor.command.service.CommandResultKey;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This is a wrapper for QAC services jobs that take PRQACommand to process files in
 * workspace.
 */
public class PRQAWorkspaceJob extends WorkspaceJob {

	/**
	 * A shared scheduling rule, so that jobs using it run one after another
	 * instead of concurrently.
	 */
	private static final class PRQAJobRule implements ISchedulingRule {

		/**
		 * One shared instance. Because rules match only by identity, all jobs using it run one at
		 * a time.
		 */
		private static PRQAJobRule inst = new PRQAJobRule();

		/**
		 * Matching only itself, this rule neither waits on nor blocks resource rules held by other
		 * jobs.
		 */
		public boolean contains(final ISchedulingRule rule) {
			return rule == this;
		}

		public boolean isConflicting(final ISchedulingRule rule) {
			return rule == this;
		}
	}

	/*
	 * The amount of work for a single command
	 */
	private static final int WORK_UNIT = 1;

	private static final Logger log = Logger.getLogger(PRQAWorkspaceJob.class);
	private List<PRQACommand> commands;
	private JobDetailsListener detailsListener;
	private boolean isMonitorUnknown;

	public JobDetailsListener getDetailsListener() {
		return detailsListener;
	}

	/**
	 * Must not be null, because runInWorkspace calls the listener without a check.
	 */
	public void setDetailsListener(JobDetailsListener detailsListener) {
		this.detailsListener = detailsListener;
	}

	/**
	 * @param name
	 */
	public PRQAWorkspaceJob(String name) {
		super(name);
	}

	/**
	 * @param command
	 *            A <code>PRQACommand</code> to run. Doesn't update any details
	 *            about the job in the viewers.
	 */
	public PRQAWorkspaceJob(String name, PRQACommand command) {
		// ImmutableList.of rejects a null command, so a null fails here rather than when the job
		// runs.
		this(name, ImmutableList.of(command),
				BackgroundJobDetailsListener.EMPTY_LISTENER);
	}

	/**
	 * @param command
	 *            A <code>PRQACommand</code> to run.
	 * @param detailsListener
	 *            An object to notify the viewers of pertinent updates
	 * 
	 */
	public PRQAWorkspaceJob(String name, PRQACommand command,
			JobDetailsListener detailsListener) {
		this(name, ImmutableList.of(command), detailsListener);
	}

	/**
	 * @param list
	 *            The <code>PRQACommand</code>s to run. Doesn't update any details
	 *            about the job in the viewers.
	 */
	public PRQAWorkspaceJob(String name, List<PRQACommand> list) {
		this(name, list, BackgroundJobDetailsListener.EMPTY_LISTENER);
	}

	/**
	 * @param commands
	 *            The <code>PRQACommand</code>s to run.
	 * @param detailsListener
	 *            An object to notify the viewers of pertinent updates
	 * 
	 */
	public PRQAWorkspaceJob(String name, List<PRQACommand> commands,
			JobDetailsListener detailsListener) {
		super(name);
		// Set for every job built here, so all of them share the one-at-a-time rule.
		setRule(PRQAJobRule.inst);

		this.commands = commands;

		this.detailsListener = detailsListener;

		isMonitorUnknown = false;

		// mark this as a user-initiated job.
		this.setUser(true);
	}

	@Override
	public IStatus runInWorkspace(final IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		// A job cancelled before it starts returns without calling jobStarted.
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// Add work units for each of the commands
		if (isMonitorUnknown) {
			monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		} else {
			// The total is one unit per command: 3 commands give a total of 3, and each worked(1)
			// moves one step. With an empty list the total is 0, but jobStarted and jobFinished
			// are still called.
			monitor.beginTask(getName(), commands.size() * WORK_UNIT);
		}

		detailsListener.jobStarted();
		for (PRQACommand command : commands) {
			// Cancelling is checked only between commands, so a running command completes first.
			// The early return skips jobFinished and monitor.done().
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			monitor.subTask(command.getName());
			// Run the command and log its result.
			Map<String, String> cmdResult = CommandRunner.execute(command);
			log.info(Objects.toStringHelper("PRQACommandResult")
					.add(CommandResultKey.EXIT_CODE.getValue(), cmdResult.get(CommandResultKey.EXIT_CODE.getValue()))
					.add(CommandResultKey.OUTPUT.getValue(), cmdResult.get(CommandResultKey.OUTPUT.getValue()))
					.add(CommandResultKey.ERROR_MESSAGE.getValue(), cmdResult.get(CommandResultKey.ERROR_MESSAGE.getValue()))
					.add(CommandResultKey.STATUS.getValue(), cmdResult.get(CommandResultKey.STATUS.getValue()))
					.toString());
			detailsListener.jobItemFinished(new QAAnalysisItemDetail(command.getName(),
					"0".equals(cmdResult.get(CommandResultKey.EXIT_CODE.getValue())) ? QAAnalysisItemDetail.SUCCESS : QAAnalysisItemDetail.FAILED));
			monitor.worked(WORK_UNIT);
		}
		detailsListener.jobFinished();

		monitor.done();

		return result;
	}

	/**
	 * Marks the amount of work of this job as unknown, so the progress monitor
	 * is started without a total.
	 */
	public void setMonitorUnknown() {
		// Read when runInWorkspace starts, so it must be called before the job runs.
		this.isMonitorUnknown = true;
	}

}
