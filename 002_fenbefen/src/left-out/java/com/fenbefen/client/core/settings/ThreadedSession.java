/*
 * Runs a session's receive loop on its own thread, started by onSessionReady and named after the
 * session. The loop waits for input, reads a packet with receive and passes it to handleResponse
 * until a stop is requested, the connection closes or receive returns null. When processCommand is
 * called on that worker thread, it runs a nested copy of the loop, which dispatchCommand ends by
 * setting stopDeferred. Other threads instead block on the request until dispatchCommand signals
 * it. One current request is held for sendCommand, createCommand and getPendingCommands.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.nio.SelectorRegistry;
import com.fenbefen.client.core.util.BlockingInputStream;
import com.fenbefen.client.core.util.logging.Log;

import java.io.InputStream;
import java.net.SocketException;
import java.util.logging.Level;

public class ThreadedSession extends AbstractJTalkSession
{
	private Thread workerThread = null;
	/**
	 * volatile because onConnectionLost and dispatchCommand may set these flags from threads other
	 * than the one running the loop.
	 */
	private volatile boolean stopRequested = false;
	/**
	 * Counts nested loops; 0 means the outermost loop, the only one that notifies start, stops the
	 * session and logs termination.
	 */
	private int nestingDepth = 0;
	private volatile boolean stopDeferred = false;
	private InputStream bufferedInput;
	private OisRequest currentConnection = null;

	public ThreadedSession(String sessionName, SettingsAccessor clientSettings, SettingsAccessor serverSettings)
	{
		super(sessionName, clientSettings, serverSettings);
	}

	public ThreadedSession(String sessionName, SettingsAccessor clientSettings, SettingsAccessor serverSettings, SelectorRegistry selectorRegistry)
	{
		this(sessionName, clientSettings, serverSettings);
	}


	@Override
	protected void createMessageReader(InputStream in, boolean packetCompressed)
	{
		// Wraps the stream so awaitInput can poll available() on it; resetConnection and closeAll
		// drop the wrapper again.
		bufferedInput = new BlockingInputStream(in);
		super.createMessageReader(bufferedInput, packetCompressed);
	}

	@Override
	protected void resetConnection(boolean unused)
	{
		bufferedInput = null;
		super.resetConnection(unused);
	}

	@Override
	protected void closeAll()
	{
		super.closeAll();
		bufferedInput = null;
	}

	@Override
	protected void onSessionReady()
	{
		// Clears the state left by an earlier run, so a restarted session does not stop at once or
		// start nested.
		stopRequested = false;
		stopDeferred = false;
		nestingDepth = 0;
		workerThread = new Thread(
				new Runnable()
				{
					public void run()
					{
						runReceiveLoop();
					}
				},
				getSessionName());
		workerThread.start();
	}


	private void runReentrantly()
	{
		nestingDepth++;
		runReceiveLoop();
		// Cleared so the outer loop keeps going after the nested one ends on the deferred stop.
		stopDeferred = false;
		nestingDepth--;
	}

	private void deferStop()
	{
		stopDeferred = true;
	}


	@Override
	public void onConnectionLost()
	{
		stopRequested = true;
	}


	/**
	 * Returns true once bytes are available. It spins with the handler's socket timeout set to
	 * 1000 and restores it to 0 before reading.
	 */
	private boolean awaitInput() throws Exception
	{
		try
		{
			connectionHandler.setSoTimeoutOfSocket(1000);
			while (!connectionHandler.connectionClosed() && bufferedInput.available() == 0) ;
			connectionHandler.setSoTimeoutOfSocket(0);

			if (connectionHandler.connectionClosed())
			{
				onConnectionLost();
				return false;
			}
			return true;
		}
		catch (SocketException se)
		{
			// While the session is stopping, socket errors count as a lost connection; otherwise
			// they propagate to runReceiveLoop's handleError.
			if (isStopping())
			{
				onConnectionLost();
				return false;
			}
			else
			{
				throw se;
			}
		}
		catch (Exception e)
		{
			if (isStopping())
			{
				System.err.println("Connection interrupted");
				e.printStackTrace();
				onConnectionLost();
				return false;
			}
			else
			{
				throw e;
			}
		}
	}


	private void runReceiveLoop()
	{
		boolean exceptional = false;
		try
		{
			if (nestingDepth == 0) listenerSupport.notifyStarted();

			while (!stopRequested && !stopDeferred)
			{
				if (!awaitInput()) break;

				PacketHolder packetHolder = receive(true);

				if (packetHolder == null) break;

				handleResponse(packetHolder);
			}

			if (nestingDepth == 0) stopSession();
		}
		catch (Exception e)
		{
			exceptional = true;
			handleError(e);
		}
		catch (ThreadDeath td)
		{
			System.out.println("JTalk thread was killed. Closing connection ...");
			stopSession();
		}
		catch (AssertionError a)
		{
			// Assertion failures end the loop quietly; the stack trace is printed only in debug
			// mode.
			if (isDebugMode()) a.printStackTrace();
		}
		finally
		{
			// only the outermost loop ends the session
			if (nestingDepth == 0)
			{
				logTermination();
				if (isDebugMode() && !exceptional)
				{
					Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.FINE, "Calling System.exit(0)");
					// The JVM exits only in debug mode and only after a loop that ended without an
					// exception.
					System.exit(0);
				}
			}
		}
	}

	protected void handleError(Exception e)
	{
		e.printStackTrace();
	}

	public boolean isWorkerThread()
	{
		return Thread.currentThread().equals(workerThread);
	}

	@Override
	public boolean processCommand(OisRequest ois)
	{
		if (isWorkerThread())
		{
			runReentrantly();
			return true;
		}
		else
		{
			try
			{
				ois.await();
				return true;
			}
			catch (InterruptedException ie)
			{
				// The interrupted request gets handle 10 and false is returned, so the caller can
				// tell the wait did not complete.
				ois.setHandle(10);
				return false;
			}
		}
	}

	@Override
	public void dispatchCommand(OisRequest ois)
	{
		// The worker thread carries the session name, so a request made on it ends the nested
		// loop; a request from any other thread wakes that thread instead.
		if (ois.thread.getName().equals(getSessionName())) deferStop();
		else ois.signal();
	}

	@Override
	public void sendCommand(OisRequest ois)
	{
		currentConnection = ois;
	}

	@Override
	public OisRequest createCommand(int overlayTyp)
	{
		// Ignores its argument and returns the request last given to sendCommand, or null before
		// the first one.
		return currentConnection;
	}

	@Override
	public OisRequest[] getPendingCommands()
	{
		return currentConnection != null ? new OisRequest[]{currentConnection} : new OisRequest[0];
	}

}
