/*
 * Runs a daemon thread that talks to a local printer client over a socket. openAndNegotiate
 * connects with retries, exchanges magic numbers and an authentication token, then agrees on a
 * protocol name; after that, subclasses drive the traffic through processNext. The send methods
 * share a write lock and receivePacket holds a read lock, so one reader and one writer can work at
 * the same time. Any I/O failure calls reportError, which closes the socket and streams and shows
 * a message unless a close was already under way. closeStreams clears all connection state and
 * tells listeners the connection is down, just as openAndNegotiate tells them it is up.
 */
package com.fenbefen.client.core.printer;

import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.socket.SmartSocketFactory;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.system.util.LineReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Subclasses supply processNext, and openAndNegotiate must have opened the streams before any send
 * or receive method is used.
 */
abstract class PtalkConnection extends Thread {
	/**
	 * The four-byte value the server must send first in the handshake; any other value aborts
	 * negotiation.
	 */
	private static final int SERVER_MAGIC = 0xDEADF00D;
	/**
	 * Sent as four bytes once the server's magic has been accepted.
	 */
	private static final int CLIENT_MAGIC = 0xBADC0DED;

	/**
	 * Written as raw bytes, with no terminator, to start protocol negotiation.
	 */
	private static final String HELLO_PROTOCOL = "J000000000";
	/**
	 * Must appear, ignoring case, in the server's ';'-separated list, and is sent back followed by
	 * a zero byte as the chosen protocol.
	 */
	private static final String PROTOCOL_NAME = "PTalk1.1E";
	
	private final List<PrinterClientConnectionListener> listeners = new LinkedList<PrinterClientConnectionListener>();	

	protected AbstractJTalkSession session = null;
	private Socket socket = null;
    private InputStream input = null;
	private OutputStream output = null;
	/**
	 * Holds the server's protocol list from the last negotiation and is used in the no-match log.
	 */
	private String serverProtocols = null;
	
	/**
	 * readLock serializes receivePacket and writeLock serializes the three send methods, so the
	 * bytes of concurrent sends cannot interleave.
	 */
	private Object readLock = null;
	private Object writeLock = null;
	
	//set while the streams are being closed
	private boolean closing = false;
	
	PtalkConnection(AbstractJTalkSession session) {
		this.session = session;
		// A daemon thread, so it does not keep the JVM running on its own.
		this.setDaemon(true);
		this.readLock = new Object();
		this.writeLock = new Object();
    }

    @Override
    public void run() {
    	// Loops until processNext returns false or throws; an exception is passed to
    	// session.onError, and either way the streams are closed once the loop ends.
    	boolean result = true;
    	while(result) {
	        try {
				result = this.processNext(); 
		    } catch(Exception e) {
		        result = false;
		        session.onError(e, 2);
		    }
    	}
		closeStreams();
    }
    
    protected abstract boolean processNext();    
    
	/**
	 * Transmits a single packet
	 */
	protected boolean sendPacket(PtalkPacket packet)
	{
		synchronized (writeLock)
		{
			// All logging work, including building the data dump, is skipped unless FINE is
			// enabled for the TN5250 logger.
			if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE))
			{
				byte [] buffer = packet.getData();
				if (buffer != null)
					Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + buffer.length + " bytes of " + packet.getTypeName() + " to Printer Client" + "\r\n" + ByteUtil.dump(buffer, 30));
				else 
					Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + packet.getTypeName() + " to Printer Client");
			}
			// toBytes gives the full wire form; a write failure reports the connection as broken,
			// which also closes it, and returns false.
			byte [] buffer = packet.toBytes();
			try {
				output.write(buffer);
				return true;			
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));			
				return false;
			}
		}
	}
	
	/**
	 * Transmits the bytes of a single packet
	 */
	protected boolean sendBytes(byte[] bytes)
	{
		synchronized (writeLock)
		{
			if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE))
			{
				// The raw bytes are parsed into a throwaway packet only to log its type and data;
				// a parse failure is printed, and logging goes on with whatever the packet holds.
				PtalkPacket packet = new PtalkPacket();
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				try {
					packet.read(bais);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				byte [] buffer = packet.getData();
				
				if (buffer != null)
					Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + buffer.length + " bytes of " + packet.getTypeName() + " to Printer Client" + "\r\n" + ByteUtil.dump(buffer, 30));
				else 
					Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + packet.getTypeName() + " to Printer Client");
			}
			
			try {
				// The bytes are written exactly as given, whatever the logging parse above
				// produced.
				output.write(bytes);
				return true;			
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));			
				return false;
			}
		}
	}
	
	/**
	 * Transmits part of a buffer as raw data
	 */
	protected boolean sendRawBytes(byte [] buffer, int offset, int length)
	{
		synchronized (writeLock)
		{
			// Unlike the packet methods, this is logged at every call and without a dump of the
			// data.
			Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + length + " bytes of raw data to Printer Client");
			
			try {
				output.write(buffer, offset, length);
				return true;			
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));			
				return false;
			}
		}
	}
	
	/**
	 * Reads in a single packet
	 */
	protected boolean receivePacket(PtalkPacket packet)
	{
		synchronized (readLock)
		{
			try {
				// After negotiation the socket timeout is 0, so this read has no time limit; an
				// IOException reports the connection as broken and closes it.
				packet.read(input);
				if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE))
				{
					byte [] buffer = packet.getData();
					if (buffer != null)
						Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Received " + buffer.length + " bytes of " + packet.getTypeName() + " from Printer Client" + "\r\n" + ByteUtil.dump(buffer, 30));
					else
						Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Received " + packet.getTypeName() + " from Printer Client");
				}
				
			} catch (IOException e) {
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));		
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Connects to the printer client socket and negotiates a connection
	 */
	protected boolean openAndNegotiate() {
		// retries counts extra attempts, so retries 2 with an interval of 5 gives up to three
		// connect attempts with a 5000 ms sleep between them.
		int retries = session.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetries");
		int count = 0;
		int schedule = session.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetriesInterval") * 1000;
		Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket opening");
		int port = session.getClientSettings().getIntegerSetting("PrinterClientPort");
		
		SmartSocketFactory smartSocketFactory = new SmartSocketFactory();
		// count jumps to retries+1 on success to leave the loop; after a failure the loop goes on
		// only while retries and the interval are both positive and attempts remain, so retries 3
		// with interval 0 gives up after the first failure.
		while(count<=retries) {
			if (count>0) {
				Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Retrying PTalk connection ("+count+"/"+retries+")");
			}
			try {
				socket = smartSocketFactory.createSocket(session.getClientSettings().getStringSetting("PrinterClientHost"), port);
				input = socket.getInputStream();
				output = socket.getOutputStream();
				// A 60-second timeout bounds each handshake read, and a timeout is reported as a
				// negotiation timeout.
				socket.setSoTimeout(60*1000);
				count = retries+1;
			} catch (IOException e) {
				Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINER, "PTalk Socket opening failed: " + e);			
				count++;
				if(retries>0 && schedule>0 && count<=retries) {
					try {
						// An interrupt during the wait is ignored, and the next attempt starts at
						// once.
						sleep(schedule);
					} catch(InterruptedException e1){
						// NOP
					}
				} else {
					session.onScriptMessage(session.getServerSettings().getStringSetting("tn5250EDialogTitle"), session.getServerSettings().getStringSetting("tn5250EMessageUnableToConnect"));
					return false;
				} 
			}
		}
		Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket open");
		Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation start");
		
		int type = -1;
		try 
		{
			//write a leading 0, then read in the 4-byte magic number from the server
			output.write('\0');
			// The cast to int keeps the low 32 bits, so the comparison with the int constant holds
			// even though its high bit is set.
			type = (int)ByteUtil.toLong(LineReader.readBytes(input, 4));
			if (type != SERVER_MAGIC) {
				Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation wrong magic from server: " + type);			
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageBadServerMagic"));		
				return false;
			}
	
			//send the validation authentication 
			output.write(ByteUtil.toBytes(CLIENT_MAGIC, 4));
			// The server's token yields two answers: inverse holds the token bytes in reverse
			// order, each XORed with 0x55, and original holds the inverse bytes XORed with 0xaa in
			// a rotated order; the server's next four bytes must equal original.
			byte [] token = LineReader.readBytes(input, 4);
			byte [] original = new byte[4];
			byte [] inverse = new byte[4];
			original[2] = (byte)(0xaa ^ (inverse[3] = (byte)(0x55 ^ token[0])));
			original[1] = (byte)(0xaa ^ (inverse[2] = (byte)(0x55 ^ token[1])));
			original[0] = (byte)(0xaa ^ (inverse[1] = (byte)(0x55 ^ token[2])));
			original[3] = (byte)(0xaa ^ (inverse[0] = (byte)(0x55 ^ token[3])));
			
			//write out the server's "inverse" for authentication
			output.write(inverse);
			
			//read in the server authentication
			if (!ByteUtil.isEqual(LineReader.readBytes(input, 4), original)) {
				Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation wrong authotication from server");
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageBadServerAuthenticate"));		
				return false;
			}
			Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation completed");
	
			//############# Protocol handshaking ###############
	
			Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation start");
			//write out the "hello" message and protocol
			output.write(HELLO_PROTOCOL.getBytes());
			
			//skip the server's first field up to ';'
			LineReader.readUntil(input, (byte)';', false);
			
			//check if the protocol that actjtalk supports is in the server's list
			serverProtocols = LineReader.readUntil(input, (byte)'\0', false);
			// Tokens match without regard to case, so 'PTalk1.0;ptalk1.1e' matches, and
			// StringTokenizer skips empty fields between semicolons.
			StringTokenizer tokenizer = new StringTokenizer(serverProtocols, ";", false);
			boolean matched = false;
			while (tokenizer.hasMoreTokens()) {
				String protocol = tokenizer.nextToken();
				if (PROTOCOL_NAME.equalsIgnoreCase(protocol)) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation no matching protocol in: " + serverProtocols);			
				reportError(session.getServerSettings().getStringSetting("tn5250EMessageNoProtocol"));		
				return false;
			}
			// The reply is the version with its build, then the attributes and a zero byte, then
			// PROTOCOL_NAME and a zero byte.
			String brandVersion = Version.getInstance().getVersion() + " (" + Version.getInstance().getBuild() + ")";
			output.write(brandVersion.getBytes());
			//write out our stream attributes ";1"
			output.write(';');
			output.write((byte)'1'); 
			output.write('\0');
			
			//write out the protocol that we will now be using
			output.write(PROTOCOL_NAME.getBytes());
			output.write('\0');
			
		}
		catch (InterruptedIOException e) {
			// This catch comes before the IOException one because InterruptedIOException is its
			// subclass, and the 60-second read timeout lands here.
			Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation timed out");			
			reportError(session.getServerSettings().getStringSetting("tn5250EMessageNegotiateTimeout"));		
			return false;
		}
		catch (IOException e) {
			Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation error: " + e);			
			reportError(session.getServerSettings().getStringSetting("tn5250EMessageCommunicationError"));		
			return false;
		}
		Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation completed");
		try {
			// A timeout of 0 lifts the handshake limit, so packet reads can wait as long as needed
			// for the printer client.
			socket.setSoTimeout(0);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		// Listeners hear true only here, after the whole negotiation has succeeded.
		notifyListeners(true);
		
		return true;	
	}
	
	/**
	 * Closes the streams and attempts to display an error message
	 */
	protected void reportError(String errorMessage)
	{
		// closing is reset at the end of closeStreams, so it is read before this thread's own
		// closeStreams: the message is suppressed when another thread was closing the connection.
		boolean wasClosing = isClosing();
		closeStreams();
		
		//check to see if we should actually display the messsage
		if ((errorMessage != null) && (!wasClosing))
		{
			session.onScriptMessage(session.getServerSettings().getStringSetting("tn5250EDialogTitle"), errorMessage);
		}
	}
	
	/**
	 * Closes the already open streams
	 */
	public void closeStreams() {
		// closing is true only while this method runs, and reportError reads it to hide messages
		// caused by a concurrent close.
		closing = true;
		try
		{
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (socket != null)
				socket.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The fields are cleared even when a close throws, so isOpen reports false afterwards
			// and every call ends by notifying listeners with false.
			output = null;
			input = null;
			socket = null;
			session.setPrinterClientName("");
			closing = false;
			notifyListeners(false);
		}
	}	

    /**
     * Checks whethere PTalk connection was 
     * successfully open and its current state (on/off).
     */
    public boolean isOpen() {
    	// Both streams are set as soon as a socket connects, before negotiation finishes, and
    	// closeStreams clears them.
    	return output != null && input != null;
	}
    
    /**
     * Checks whethere PTalk connection is closing. 
     * @return true if the PTalk connection is closing. 
     */
    protected boolean isClosing(){
        return closing;
    }
    
	protected void notifyListeners(boolean status) {
		// Called with true after a successful negotiation and with false from every closeStreams,
		// including closes after a failed negotiation.
		for (PrinterClientConnectionListener l: listeners)
		{
			l.connectionStateChanged(status);
		}
	}
	
	public void addListener(PrinterClientConnectionListener l) {
		listeners.add(l);
	}

	public void removeListener(PrinterClientConnectionListener l) {
		listeners.remove(l);
	}
}
