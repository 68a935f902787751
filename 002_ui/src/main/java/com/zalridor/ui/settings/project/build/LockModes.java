package com.zalridor.ui.settings.project.build;

/**
 * Values of a project's lock mode property (BuildUtils.LOCK_MODE_PROPERTY).
 */
public final class LockModes {

	/** No new analysis of the project may start while one is running. */
	public static final String LOCKED = "LOCKED";

	private LockModes() {
	}
}
