package com.fenbefen.client.core.util;

import java.util.logging.Logger;

/**
 * Measures the time between start and stop and logs it in debug mode if it is below the threshold.
 */
public class Stopwatch {
	
	private final String name;
	private static final long THRESHOLD_MS = 10000;
	
	private String label;
	private long startTimeMillis;

	private Logger logger = Logger.getLogger("com.fenbefen.client.core.util.Stopwatch");

	public Stopwatch(String name) {
		this.name = name;
	}
	
	public Stopwatch start() {
		return start("");
	}
	
	public Stopwatch start(String msg) {
		this.label = msg;
		// Calling start() again restarts the timing and replaces the label.
		startTimeMillis = System.currentTimeMillis();
		return this;
	}

	public void stop() {
		if (GlobalSettings.getInstance().isDebug()) {
			// Wall-clock time, so a change to the system clock can skew the result or make it
			// negative.
			long diffInMillis = System.currentTimeMillis() - startTimeMillis;
			// Runs of 10 seconds or more are not logged, e.g. 9999 ms is logged and 10000 ms is
			// not.
			if (diffInMillis < THRESHOLD_MS ) {
				logger.info(name + " - " + label + ": " + diffInMillis + "ms");
			}
		}
	}

}
