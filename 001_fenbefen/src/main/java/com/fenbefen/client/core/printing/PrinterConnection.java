/*
 * Runs one TN5250E printer connection on its own daemon thread: subclasses implement
 * processNext(), which run() calls until it returns false or throws, after which the connection is
 * closed. openAndNegotiate() opens the socket with retries, performs a binary handshake and a
 * protocol exchange, and only then tells listeners the connection is open. The transmit methods
 * share writeLock and receive() uses readLock, so one thread can block reading while others write.
 * Every I/O failure goes through reportError(), which closes the connection and shows a message
 * unless a close was already under way.
 */
package com.fenbefen.client.core.printing;

import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.SmartSocketFactory;
import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.system.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/** A printer (TN5250E) connection. */
abstract class PrinterConnection extends Thread {
    
    /**
     * The first four bytes from the server must equal this value, and CLIENT_MAGIC is sent back as
     * four bytes.
     */
    private static final int SERVER_MAGIC = 0xDEADF00D;
    private static final int CLIENT_MAGIC = 0xBADC0DED;
    private static final String CLIENT_ID = "J000000000";
    
    /**
     * Must appear, ignoring case, among the server's ';'-separated options, and is sent back to
     * end the negotiation.
     */
    private static final String PROTOCOL_NAME = "PTalk1.1E";
    
	/**
	 * Guarded by synchronizing on the list itself, since listeners can be added from other threads
	 * while this thread notifies.
	 */
	private final LinkedList listeners = new LinkedList();
	protected JTalkSession session = null;
	private Socket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String serverOptions = null;
	/**
	 * Separate locks let a write proceed while this thread is blocked in receive().
	 */
	private Object readLock = null;
	private Object writeLock = null;
	/**
	 * Volatile because close() may run on another thread while the reader loop checks isClosing().
	 */
	private volatile boolean closing = false;
    
	PrinterConnection(JTalkSession session) {
		this.session = session;
		// A daemon thread does not keep the JVM running.
		setDaemon(true);
		this.readLock = new Object();
		this.writeLock = new Object();
	}

    /** Processes events until done, then closes the connection. */
	public void run() {
		for (boolean alive = true; alive;) {
			try {
				alive = processNext();
			} catch (Exception e) {
			    alive = false;
				// An exception ends the loop after being passed to the session.
				session.handleError(e, 2);
			}
		}
		// Runs however the loop ended, so the socket is released and listeners hear false.
		close();
	}
	
	/** Processes next establish socket (if not yet operating), print message, or other event. */
	protected abstract boolean processNext();

    /** Writes a message to the server. */
	protected boolean transmit(PrintMessage message) {
		// Holding writeLock keeps one message's bytes from interleaving with another writer's.
		synchronized (writeLock) {
			if (Log.isLoggable(Log.TN5250, Level.FINE)) {
				byte[] b = message.getPayload();
				if (b != null) {
					Log.message(Log.TN5250, Level.FINE, "Transmitting " + b.length
							+ " bytes of " + message.getTypeName()
							+ " to Printer Client\r\n"
							+ ByteUtils.hexDump(b, 30));
				} else {
					Log.message(Log.TN5250, Level.FINE, "Transmitting "
							 + message.getTypeName() + " to Printer Client");
				}
			}
			// The full encoded message is written, not just the payload logged above.
			byte[] b = message.toBytes();
			try {
				outputStream.write(b);
				return true;
			} catch (IOException e) {
				// A write failure closes the connection through reportError and returns false,
				// leaving the caller to stop.
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageConnectionBroken"));
				return false;
			}
		}
	}

	protected boolean transmitBytes(byte[] b) {
		synchronized (writeLock) {
			if (Log.isLoggable(Log.TN5250, Level.FINE)) {
			    // The bytes are parsed into a throwaway message only to describe them in the log;
			    // a parse failure is printed and the raw bytes are still written unchanged.
			    PrintMessage message = new PrintMessage();
			    ByteArrayInputStream bais = new ByteArrayInputStream(b);
                try {
                    message.readFrom(bais);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                byte[] payload = message.getPayload();
				if (payload != null) {
					Log.message(Log.TN5250, Level.FINE, "Transmitting " + payload.length
							+ " bytes of " + message.getTypeName()
							+ " to Printer Client\r\n"
							+ ByteUtils.hexDump(payload, 30));
				} else {
					Log.message(Log.TN5250, Level.FINE, "Transmitting "
							 + message.getTypeName() + " to Printer Client");
				}
			}
			try {
				outputStream.write(b);
				return true;
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageConnectionBroken"));
				return false;
			}
		}
	}
	
	protected boolean transmitRange(byte[] b, int offset, int len) {
        synchronized (writeLock) {
            Log.message(Log.TN5250, Level.FINE, "Transmitting " + len
                         + " bytes of raw data to Printer Client");
            try {
                // Writes only b[offset] through b[offset+len-1], with no message framing added.
                outputStream.write(b,offset,len);
                return true;
            } catch (IOException e) {
                reportError(session.getServerSettings().getStringSetting
                        ("tn5250EMessageConnectionBroken"));
                return false;
            }
        }
    }

	/** Receves a message from the server. */
	protected boolean receive(PrintMessage message) {
		synchronized (readLock) {
			try {
				// Blocks until a whole message arrives; after negotiation the read timeout is 0,
				// so this waits without limit.
				message.readFrom(inputStream);
				if (Log.isLoggable(Log.TN5250, Level.FINE)) {
					byte[] b = message.getPayload();
					if (b != null) {
						Log.message(Log.TN5250, Level.FINE, "Received " + b.length
								+ " bytes of " + message.getTypeName()
								+ " from Printer Client\r\n"
								+ ByteUtils.hexDump(b, 30));
					} else {
						Log.message(Log.TN5250, Level.FINE, "Received "
								 + message.getTypeName() + " from Printer Client");
					}
				}
				return true;
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageConnectionBroken"));
				return false;
			}
		}
	}

	/** Opens socket and negotiates with server. */
	protected boolean openAndNegotiate() {
	    int retries,retryNo;
	    int intervalRetryInMs;
	    retries = session.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetries");
	    retryNo = 0;
	    // The interval setting is in seconds, so a value of 5 becomes 5000 ms.
	    intervalRetryInMs = session.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetriesInterval")*1000;
	    
        Log.message(Log.TN5250, Level.FINE, "PTalk Socket opening");
        int port = session.getClientSettings().getIntegerSetting("PrinterClientPort");
        SmartSocketFactory smartFactory = new SmartSocketFactory();
        
        // Allows up to retries+1 attempts: with retries 2 and interval 5, attempts start at 0 s, 5
        // s and 10 s, and a third failure shows the unable-to-connect message.
        while( retryNo <= retries )
        {
        	if( retryNo > 0 )
        		Log.message(Log.TN5250, Level.FINE,"Retrying PTalk connection ("+retryNo+"/"+retries+")");
        	
        	try 
        	{
        		socket = smartFactory.createSocket(session.getClientSettings().getStringSetting("PrinterClientHost"), port);
        		
        		inputStream = socket.getInputStream();
        		outputStream = socket.getOutputStream();
        		// The 60-second read timeout covers only the handshake below and is cleared once
        		// negotiation completes.
        		socket.setSoTimeout(60000);
        		
        		// Setting the counter past the limit ends the loop after a successful open.
        		retryNo = retries+1;
        	}
        	catch (IOException e) 
        	{
        		Log.message(Log.TN5250, Level.FINER, "PTalk Socket opening failed: "+e);
        		retryNo++;
        		// Waiting between attempts needs both a positive retry count and a positive
        		// interval; otherwise the first failure returns at once.
        		if( retries > 0 && intervalRetryInMs > 0 && retryNo <= retries )
        		{
        			// An interrupted sleep just moves on to the next attempt.
        			try{sleep(intervalRetryInMs);}catch( InterruptedException ie ) {}
        			continue;
        		}
        		
        		// The failure is shown directly with onMessage rather than through reportError, so
        		// close() is not called on this path.
        		session.onMessage(session.getServerSettings().getStringSetting(
                    "tn5250EDialogTitle"), session
                    .getServerSettings().getStringSetting(
                            "tn5250EMessageUnableToConnect"));
        		return false;
        	}
        }
		Log.message(Log.TN5250, Level.FINE, "PTalk Socket open");
		Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation start");
		try {
			// send client ascii
			outputStream.write(0);
			// get server binary
			int serverBinary = (int) ByteUtils.bytesToLong(StreamUtils.readFixed(
					inputStream, 4));
			// The server answers the client's zero byte with its value; a mismatch ends
			// negotiation with the bad-magic message.
			if (serverBinary != SERVER_MAGIC) {
				Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation wrong magic from server: "+serverBinary);
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageBadServerMagic"));
				return false;
			}
			// send client binary
			outputStream.write(ByteUtils.longToBytes(CLIENT_MAGIC, 4));
			// get binary check
			byte[] binaryCheck = StreamUtils.readFixed(inputStream, 4);
			// calculate client check: byte order reversed, XOR 0x55
			byte[] clientBinarySwapped = new byte[4];
			// The client check is the server's four check bytes in reverse order, each XORed with
			// 0x55: check 01 02 03 04 gives 51 56 57 54.
			clientBinarySwapped[3] = (byte) (0x55 ^ binaryCheck[0]);
			clientBinarySwapped[2] = (byte) (0x55 ^ binaryCheck[1]);
			clientBinarySwapped[1] = (byte) (0x55 ^ binaryCheck[2]);
			clientBinarySwapped[0] = (byte) (0x55 ^ binaryCheck[3]);
			// send client check
			outputStream.write(clientBinarySwapped);
			binaryCheck = StreamUtils.readFixed(inputStream, 4);
			// calculate expected server check
			byte[] serverBinarySwapped = new byte[4];
			// The server's answer must be the client check rotated one place left, each byte XORed
			// with 0xAA: client check 51 56 57 54 expects FC FD FE FB.
			serverBinarySwapped[2] = (byte) (0xAA ^ clientBinarySwapped[3]);
			serverBinarySwapped[1] = (byte) (0xAA ^ clientBinarySwapped[2]);
			serverBinarySwapped[0] = (byte) (0xAA ^ clientBinarySwapped[1]);
			serverBinarySwapped[3] = (byte) (0xAA ^ clientBinarySwapped[0]);
			// Any mismatch ends negotiation with the bad-authentication message.
			if (!ByteUtils.arraysEqual(binaryCheck, serverBinarySwapped)) {
				Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation wrong authotication from server");
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageBadServerAuthenticate"));
				return false;
			}
			Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation completed");
	
			Log.message(Log.TN5250, Level.FINE, "PTalk Protocol negotiation start");
			// send client ID
			outputStream.write(CLIENT_ID.getBytes());
			// read prompt
			StreamUtils.readUntil(inputStream, (byte) 59, false);
			// get options
			serverOptions = StreamUtils.readUntil(inputStream, (byte) 0, false);
			// identify protocol
			boolean protocolMatch = false;
			// serverOptions holds the text read up to the zero byte after the prompt, split here
			// on ';'.
			StringTokenizer st = new StringTokenizer(serverOptions, ";", false);
			while (st.hasMoreTokens()) {
				if (PROTOCOL_NAME.equalsIgnoreCase(st.nextToken())) {
					protocolMatch = true;
					break;
				}
			}
			// Without the protocol name among the options the connection is refused with the
			// no-protocol message.
			if (!protocolMatch) {
				Log.message(Log.TN5250, Level.FINE, "PTalk Protocol negotiation"
						+ " no matching protocol in: " + serverOptions);
				reportError(session.getServerSettings().getStringSetting
						("tn5250EMessageNoProtocol"));
				return false;
			}
			// send our identification
			String clientProductIdString = com.fenbefen.client.core.Version.getInstance().getVersion()
					+ " ("
					+ com.fenbefen.client.core.Version.getInstance().getBuild() + ")";
			byte[] idBytes = clientProductIdString.getBytes();
			// The reply is the version and build text, then ';', the character '1', a zero byte,
			// the protocol name and a final zero byte, in that order.
			outputStream.write(idBytes);
			outputStream.write(';');
			// send incoming message size
			outputStream.write('1');
			// send patch level
			outputStream.write(0);
			// send protocol
			outputStream.write(PROTOCOL_NAME.getBytes());
			// terminate negotiation
			outputStream.write(0);
		} 
		catch (InterruptedIOException e) {
			// Must come before the IOException catch: read timeouts from the 60-second setting
			// arrive as InterruptedIOException, a subclass, and get their own message.
			Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation timed out");
			reportError(session.getServerSettings().getStringSetting
					("tn5250EMessageNegotiateTimeout"));
			return false;
		}
		catch (IOException e) {
			Log.message(Log.TN5250, Level.FINE, "PTalk Socket negotiation error: "+e);
			reportError(session.getServerSettings().getStringSetting
					("tn5250EMessageCommunicationError"));
			return false;
		}
		Log.message(Log.TN5250, Level.FINE, "PTalk Protocol negotiation completed");
		
		try {
            // Clearing the timeout lets receive() wait for print data indefinitely; a failure here
            // is only printed.
            socket.setSoTimeout(0);
        } catch (SocketException e) {
            e.printStackTrace();
        }
		// Listeners hear true only after the whole handshake has succeeded.
		notifyListeners(true);
		return true;
	}
	
	/** Reports an error to the user and close comms. */
	protected void reportError(String string) {
	    // Read before close(), which sets closing, so a failure that follows a deliberate close
	    // shows no message.
	    boolean wasClosing = isClosing();
	    close();
		if (string != null && !wasClosing) {
			session.onMessage(session.getServerSettings().getStringSetting
					("tn5250EDialogTitle"), string);
		}
	}
	
    /** Closes comms. */
    public void close() {
        // closing stays true once set, so the reader thread's error after a close shows no message.
        closing = true;
		// Closing the streams and socket unblocks any read in progress on the connection thread.
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Runs even when closing throws, so isOpen() turns false, the printer client name is
			// cleared and listeners hear false each time close() is called.
			outputStream = null;
			inputStream = null;
			socket = null;
			session.setPrinterClientName("");
			notifyListeners(false);
		}
	}
	
	/** @return true if comms open, otherwise false. */
    public boolean isOpen() {
        // Both streams are cleared together in close(), so this stays false until the next
        // successful open.
        return outputStream != null && inputStream != null;
    }
    
    /** @return true if in process of closing, otherwise false. */
    protected boolean isClosing() {
        return closing;
    }

    /** Notify of state change. */
    protected void notifyListeners(boolean open) {
        Object[] current;
        synchronized (listeners) {
            // Listeners are called on a copy outside the lock, so a callback can add or remove
            // listeners without blocking or disturbing the iteration.
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++) {
			((StateListener)current[i]).stateChanged(open);
		}
    }
    
    /** Adds a listener. */
	public void addListener(StateListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}
	
	/** Removes a listener. */
    public void removeListener(StateListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}
}
