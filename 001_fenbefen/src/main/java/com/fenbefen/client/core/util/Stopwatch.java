package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * A stopwatch really just times an activity from the time start() is called
 * to the time stop() is called. This class can also add up an arbitrary number
 * of start/stop pairs. Totals are accumulated by name, and can be reset when
 * desired.
 * 
 *
 */
public class Stopwatch {

	private final String name;

	// Elapsed times of 0 ms or of 10 seconds and more are not logged
	private final static long MAX_REPORTED_MS = 10000;

	private String description;
	
	private long startTime;

	/**
	 * Totals are shared by name across all instances and threads.
	 */
	static Map<String, Long> totals = new ConcurrentHashMap<>();

	private static Logger logger = Logger.getLogger(Stopwatch.class.getName());

	/**
	 * Creates a stopwatch whose totals are accumulated under the given name.
	 * Be sure that you actually call start() and stop() on the
	 * created object!
	 * @param name
	 */
	public Stopwatch(String name) {
		this.name = name;
		// A second stopwatch with the same name keeps the existing total.
		if (!totals.containsKey(this.name)) 
			totals.put(this.name, Long.valueOf(0));
	}

	public Stopwatch start() {
		return start("");
	}

	public Stopwatch start(String description) {
		this.description = description;
		startTime = System.currentTimeMillis();
		return this;
	}

	
	public void stop() {
		stop(true);
	}
	/**
	 * Logs every total, then drops all names. Later stops add nothing until a stopwatch with that
	 * name is created again.
	 */
	public static void clear() {
		for (Iterator<String> iter = totals.keySet().iterator(); iter.hasNext(); ) {
			String key = iter.next();
			logger.info(key + ":" + totals.get(key));
		}
		totals.clear();
	}
	public void stop(boolean addToTotals) {
		// Outside debug mode, nothing is logged or totalled.
		if (GlobalSettings.getInstance().isDebug()) {
			long elapsedTime = System.currentTimeMillis() - startTime;

			// A time of 0 ms, or of 10000 ms and more, is not logged but is still added to the
			// totals.
			if(elapsedTime > 0 && elapsedTime < MAX_REPORTED_MS){
				logger.info(name + " - " + description + ": " + elapsedTime + "ms");
			}
			if (addToTotals) {
				totals.computeIfPresent(name, (key, total) -> total + elapsedTime);
			}
		}
	}
}
