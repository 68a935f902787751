package com.zalridor.core;

import com.google.common.eventbus.EventBus;

/**
 * Holds the one event bus through which the plug-ins tell each other that diagnostics, markers
 * or views must be updated.
 */
public class CoreEventBusProvider {

	private static final EventBus EVENT_BUS = new EventBus("com.zalridor.core");

	private CoreEventBusProvider() {
	}

	/**
	 * Returns the shared event bus. Subscribers are called in the thread that posts.
	 *
	 * @return the event bus
	 */
	public static EventBus getEventBus() {
		return EVENT_BUS;
	}
}
