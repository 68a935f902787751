package com.zalridor.core.project;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Keeps the projects for which an analysis is running.
 */
public final class AnalysisTracker {

	private static final AnalysisTracker instance = new AnalysisTracker();

	private final Set<IProject> running = new HashSet<IProject>();

	private AnalysisTracker() {

	}

	public static AnalysisTracker getInstance() {
		return instance;
	}

	/**
	 * Marks an analysis of the project as started.
	 */
	public synchronized void analysisStarted(IProject project) {
		running.add(project);
	}

	/**
	 * Marks the analysis of the project as finished.
	 */
	public synchronized void analysisFinished(IProject project) {
		running.remove(project);
	}

	/**
	 * @return true while an analysis runs for the project
	 */
	public synchronized boolean isAnalysisRunning(IProject project) {
		return running.contains(project);
	}
}
