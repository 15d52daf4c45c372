/*
 * Output stream wrapper that, once startKeepAlive is called, sends a fixed three-byte keep-alive
 * packet on a daemon timer at a fixed rate. Every flush records the time, so a restarted schedule
 * waits out the rest of the current interval instead of firing at once.
 */
package com.fenbefen.client.core.negotiation;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

public class KeepAliveOutputStream extends FilterOutputStream {
	private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.e.d");

	private Timer timer;
	private KeepAliveTask keepAliveTask;
	private long intervalMillis;
	private long lastFlushMillis = -1L;

	public KeepAliveOutputStream(OutputStream o) {
		super(o);
	}

	public void flush() throws IOException {
		super.flush();
		this.lastFlushMillis = System.currentTimeMillis();
	}

	public synchronized void sendKeepAlive() throws IOException {
		this.write(new byte[] { 1, 0, 0 });
		this.flush();
	}

	/**
	 * Both array writes go straight to the wrapped stream in one call rather than through
	 * FilterOutputStream's byte-by-byte default.
	 */
	public void write(byte[] data) throws IOException {
		super.out.write(data);
	}

	public void write(byte[] data, int off, int len) throws IOException {
		super.out.write(data, off, len);
	}

	/**
	 * interval is in minutes: with 5 the period is 300000 ms, and a last flush 120000 ms ago gives
	 * a first delay of 180000 ms; with no flush yet the first packet goes at once.
	 */
	public void startKeepAlive(int interval) {
		this.intervalMillis = interval * 60 * 1000;
		long delayMillis = 0L;
		if (this.lastFlushMillis != -1L) {
			delayMillis = this.intervalMillis - (System.currentTimeMillis() - this.lastFlushMillis);
		}
		if (delayMillis < 0L) {
			delayMillis = 0L;
		}

		// Cancels any earlier task and timer, so each call replaces the previous schedule.
		this.close();
		// An interval of 0 (no check time sent by the host) only disables the keep-alive.
		if (interval <= 0) {
			return;
		}
		this.timer = new Timer(true);
		this.keepAliveTask = new KeepAliveTask();
		try {
			this.timer.scheduleAtFixedRate(this.keepAliveTask, delayMillis, this.intervalMillis);
		} catch (IllegalStateException ile) {
			ile.printStackTrace();
		}
	}

	/**
	 * Only stops the timer; the wrapped stream is left open and unflushed.
	 */
	public void close() {
		if (this.keepAliveTask != null) {
			this.keepAliveTask.cancel();
		}
		if (this.timer != null) {
			this.timer.cancel();
		}
	}

	class KeepAliveTask extends TimerTask {

		public void run() {
			try {
				KeepAliveOutputStream.this.sendKeepAlive();
			} catch (IOException e) {
				System.err.println("    *** I/O error while sending keep-alive:");
				e.printStackTrace();
			}
		}
	}
}
