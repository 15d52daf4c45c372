package com.fenbefen.client.core.io;

import com.fenbefen.client.core.util.GlobalSettings;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements a java.io.FilterOutputStream that provides a keep-alive 
 * mechanism which can be enabled on demand.
 * <p>
 * This functionality is required because some servers (or network infrastructure 
 * components like firewalls, proxy/load balance servers, ...) disconnect the 
 * connection at the TCP level when it hasn't transmitted data for a certain 
 * period of time. In such scenarios, each side of such a
 * connection is not aware of one side's disconnection before it tries to send 
 * data again (which results in a socket exception on the sending side).
 * </p>
 * <p>
 * This output stream wraps an underlying output stream and sends a keep-alive 
 * signal every x minutes.
 * </p>
 * <p>
 * <strong>Important:</strong> <code>close()</code> should be called prior 
 * to closing the underlying output stream or when switching to a new 
 * underlying output stream, in order to avoid a socket/stream closed 
 * IOException.
 */
public class KeepAliveOutputStream extends FilterOutputStream {

	/**
	 * Activity is recorded only in flush(), so data written without a flush does not reset the
	 * keep-alive delay.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.e.d");


	/**
	 * Time stamp of last data send (<code>-1</code> if no data has been 
	 * sent yet)
	 */
	private long lastDataSendMillis = -1;

	/** Executor running the keep-alive task */
	private ScheduledExecutorService keepAliveExecutor;
	/** Keep-alive task object */
	private ScheduledFuture<?> keepAliveTask;
	/** Keep-alive interval in milliseconds */
	private long keepAliveInterval;

	/** Flag, anzeigt ob ein eigener Executor benutzt wird oder ein externer */
	private boolean ownsExecutor = false;



	/**
	 * Creates a new output stream with keep-alive capabilities.
	 * 
	 * @param out the underlying output stream to be assigned to
	 * this new output stream
	 */
	public KeepAliveOutputStream(OutputStream out) {
		super(out);
	}


	/**
	 * Flushes this output stream and forces any buffered output bytes to be 
	 * written out.
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void flush() throws IOException {

		super.flush();

		lastDataSendMillis = System.currentTimeMillis();
	}


	/**
	 * Sends a keep alive signal and flushes the stream.
	 * <p>
	 * This method needs to have synchronization assured as there may be 
	 * multiple uses of it in parallel. However, because it just sends 
	 * data the simple synchronized keyword on the method itself is treated 
	 * as sufficient.
	 * </p>
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	synchronized public void sendKeepAlive() throws IOException {

		// Sends these three bytes as they are, then flushes, which also updates
		// lastDataSendMillis.
		write( new byte[]{1, 0, 0} );
		flush();
	}


	/**
	 * Directly calls the write method of the underlying output stream.
	 * 
	 * @param b the data.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void write(byte[] b) throws IOException {

		// Passes the array through in one call instead of FilterOutputStream's byte-by-byte
		// default.
		out.write(b);
	}


	/**
	 * Directly calls the write method of the underlying output stream.
	 * 
	 * @param b the data.
	 * @param off the start offset of the data.
	 * @param len the number of bytes to write.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {

		out.write(b, off, len);
	}


	/**
	 * Enables the keep alive mechanism on the specified output stream.
	 * 
	 * @param keepAliveInterval timeout in minutes (if <code>0</code>
	 * is specified, this disables the keep-alive mode and the keep-alive 
	 * manager will cancel the assigned timer task)
	 * @param executor executor to schedule the task on (if <code>null</code>, 
	 * an own executor is created)
	 */
	public void enableKeepAlive(int keepAliveInterval, ScheduledExecutorService executor) {

		// A value of zero or less only cancels the task, and it shuts down the executor only if
		// this stream owns it.
		if ( keepAliveInterval <= 0 ) {

			// Disable keep-alive
			close();

		} else {
			// Initialize keep-alive

			// set interval
			this.keepAliveInterval = keepAliveInterval * 60 * 1000;

			// determine delay until first keep-alive task
			long keepAliveDelay;

			if ( lastDataSendMillis == -1 ) {
				// no data send yet (connection just established, login, ...),
				// start immediately
				keepAliveDelay = 0;

			} else {
				// calculate delay based on time passed since last activity
				keepAliveDelay = this.keepAliveInterval - (System.currentTimeMillis() - lastDataSendMillis);
			}

			// no negative delay
			if ( keepAliveDelay < 0 ) keepAliveDelay = 0;


			//Cancel any existing tasks
			this.close();

			if ( executor != null ) {
				this.keepAliveExecutor = executor;
				ownsExecutor = false;
			} else {
				// Create own executor
				this.keepAliveExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "KeepAlive");
						// A daemon thread, so an open keep-alive does not keep the JVM alive.
						thread.setDaemon(true);
						return thread;
					}
				});
				ownsExecutor = true;
			}

			// define keep-alive task
			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					// The task sends on every run; the logged difference is for information only.
					if ( GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE) ) {
						LOGGER.fine( "BEGIN KEEP-ALIVE CHECK: " );
						LOGGER.fine( "    current time       : " + System.currentTimeMillis() );
						LOGGER.fine( "    lastDataSendMillis : " + lastDataSendMillis );
						LOGGER.fine( "    difference         : " + (System.currentTimeMillis() - lastDataSendMillis) );
						LOGGER.fine( "    (threshold: " + KeepAliveOutputStream.this.keepAliveInterval + ")" );
					}


					// The IOException is caught so the fixed-rate schedule keeps running, because
					// an uncaught exception would stop later runs.
					try {
						// Send keep-alive signal
						if ( GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE) )
							LOGGER.fine( "    -> EXPIRED: Sending new keep-alive signal ..." );

						sendKeepAlive();
					}
					catch ( IOException e ) {
						LOGGER.severe( "    *** I/O error while sending keep-alive:" );
						LOGGER.severe( e.getMessage() );
					}

					if ( GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE) )
						LOGGER.fine( "END KEEP-ALIVE CHECK." );
				}
			};

			// create, configure and schedule keep-alive task
			try {
				this.keepAliveTask = keepAliveExecutor.scheduleAtFixedRate(
						runnable,
						keepAliveDelay,		// initial delay
						this.keepAliveInterval,      // fixed rate
						TimeUnit.MILLISECONDS);
			}
			catch ( IllegalStateException e ) {
				// The failure is only logged, and keep-alive then stays off.
				LOGGER.warning(e.getMessage());
			}
			catch ( RejectedExecutionException e ) {
				LOGGER.warning(e.getMessage());
			}
		}
	}



	/**
	 * Cancels the scheduled keep-alive task of this stream and shuts down 
	 * the executor if it was created by this stream.
	 */
	@Override
	public void close() {

		// Never closes the underlying stream; cancel(true) also interrupts a send that is in
		// progress.
		if ( keepAliveTask != null ) keepAliveTask.cancel(true);

		if ( keepAliveExecutor != null && ownsExecutor ) keepAliveExecutor.shutdownNow();
	}

}
