package com.fenbefen.client.core.protocol;

import com.fenbefen.client.core.util.GlobalSettings;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An output stream which can be configured to send a keep-alive signal to the server at a fixed
 * interval in order to prevent an inactive session from timing out.
 * 
 * The interval is defined with the {@link #startKeepAlive} method. The first signal is delayed by
 * the time remaining since the last {@link #flush}; after that, signals are sent at the fixed rate.
 */
public class KeepAliveOutputStream extends FilterOutputStream {
    private static final Logger logger = Logger.getLogger("com.fenbefen.client.core.e.d");

    private Timer timer;
    private KeepAliveTask task;
    private long intervalMillis;

    /** Time of the last flush, or -1 if the stream has never been flushed. */
    private long lastSendMillis = -1;

    public KeepAliveOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Flushes the stream and records the current time as the last send time.
     */
    @Override
    public void flush() throws IOException {
        // Only flush records the send time; write on its own leaves lastSendMillis unchanged.
        super.flush();

        // Update the lastDataSendMillis
        lastSendMillis = System.currentTimeMillis();
    }

    public synchronized void sendKeepAlive() throws IOException {
        // Synchronized only against other sendKeepAlive calls; write and flush themselves take no
        // lock.
        this.write(new byte[]{0x01, 0x00, 0x00});
        this.flush();
    }

    /**
     * Hands the whole array to the wrapped stream in one call, instead of FilterOutputStream's
     * default of writing it one byte at a time.
     */
    @Override
    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    @Override
    public void write(byte[] data, int byteOffset, int len) throws IOException {
        out.write(data, byteOffset, len);
    }

    /**
     * Schedules a keep-alive signal to be sent every given number of minutes, replacing any
     * previously scheduled keep-alive task.
     */
    public void startKeepAlive(int minutes) {
        // Configure the keep-alive daemon
        this.intervalMillis = minutes * 60 * 1000;

        // Compute when we need to send the next keep-alive signal
        long firstDelayMillis;
        // Example: with minutes = 5 the interval is 300000 ms; if the last flush was 120000 ms
        // ago, the first signal fires after 180000 ms. If a full interval or more has passed, the
        // delay is clamped to 0 and the signal goes out at once.
        if (this.lastSendMillis == -1) {
            // We've never sent any data, so send a keep-alive signal immediately
            firstDelayMillis = 0;
        } else {
            // Subtract out the time that we've already wasted, so that the task is effectively "caught up" to the timeline
            long nowMillis = System.currentTimeMillis();
            long wastedMillis = nowMillis - this.lastSendMillis;
            firstDelayMillis = this.intervalMillis - wastedMillis;

            if (firstDelayMillis < 0) {
                firstDelayMillis = 0;
            }
        }

        // Cancel and replace any existing keep-alive task
        this.close();
        // A cancelled Timer can't be reused, so a new one is made each time. The daemon flag keeps
        // the timer thread from holding the JVM open.
        this.timer = new Timer(true);
        this.task = new KeepAliveTask();
        try {
            this.timer.scheduleAtFixedRate(this.task, firstDelayMillis, this.intervalMillis);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the keep-alive timer and task; the wrapped stream is neither flushed nor closed.
     */
    @Override
    public void close() {
        if (this.task != null) {
            this.task.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Runs on the timer thread. It sends a signal on every tick regardless of the time since the
     * last flush; the elapsed time is only logged. An IOException is printed and the following
     * ticks still run.
     */
    class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
                logger.fine("BEGIN KEEP-ALIVE CHECK: ");
                logger.fine("    current time       : " + System.currentTimeMillis());
                logger.fine("    lastDataSendMillis : " + KeepAliveOutputStream.this.lastSendMillis);
                logger.fine("    difference         : " + (System.currentTimeMillis() - KeepAliveOutputStream.this.lastSendMillis));
                logger.fine("    (threshold: " + KeepAliveOutputStream.this.intervalMillis + ")");
            }

            // Send the keep-alive signal
            try {
                if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
                    logger.fine("    -> EXPIRED: Sending new keep-alive signal ...");
                }
                KeepAliveOutputStream.this.sendKeepAlive();
            } catch (IOException e) {
                System.err.println("    *** I/O error while sending keep-alive:");
                e.printStackTrace();
            }

            if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) {
                logger.fine("END KEEP-ALIVE CHECK.");
            }
        }
    }
}
