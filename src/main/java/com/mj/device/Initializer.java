package com.mj.device;

import com.mj.ads.tasks.TickCounter;

/**
 * Starts the SDK-wide parts that run on their own once: the tick counter that stamps the
 * event reports.
 */
public final class Initializer {

	public Initializer() {
		initialize();
	}

	public static void initialize() {
		TickCounter.getInstance();
	}
}
