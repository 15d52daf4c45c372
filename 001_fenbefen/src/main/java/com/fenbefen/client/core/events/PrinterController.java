package com.fenbefen.client.core.events;

import com.fenbefen.client.core.printing.ScreenPrinter;
import com.fenbefen.client.core.printing.Tn5250ePrinterConnection;
import com.fenbefen.client.core.settings.JTalkSession;

import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Controls printing activity for a session.
 */
public class PrinterController {
	private final JTalkSession session;
	private final ScreenPrinter screenUpdater;
	/**
	 * Listeners are kept here so they outlive any one connection; connect() adds them all to each
	 * new connection.
	 */
	private final LinkedList listeners = new LinkedList();
	private Tn5250ePrinterConnection connection = null;
	
	public PrinterController(JTalkSession session) {
		this.session = session;
		this.screenUpdater = new ScreenPrinter(session);
	}
	
	public void connect() {
		// Does nothing while a connection is open. A previous connection, closed or still trying to
		// connect, is closed and replaced by a new one.
		if (!isConnected()) {
			if (connection != null) {
				connection.close();
			}
			connection = new Tn5250ePrinterConnection(session);
			for(Iterator iter = listeners.iterator(); iter.hasNext(); ) {
				connection.addListener((StateListener)iter.next());
			}
		}
	}
	
	public void disconnect() {
		if (isConnected()) {
			// Only sends the disconnect message; the socket stays up until the connection closes
			// it.
			connection.sendDisconnect();
		}
	}
	
	public void updateScreen(Image i) {
		screenUpdater.submit(i);
	}
	
	public boolean isConnected() {
		return connection != null && connection.isOpen();
	}
	
	/** Can be invoked once the controller is no longer needed. */
	public void close() {
		// Stops screen printing first, then asks for a tidy disconnect, and only then closes the
		// socket.
		screenUpdater.close();
		disconnect();
		if (connection != null) {
			connection.close();
		}
	}
	
	/**
	 * Sends print data over the printer connection, if connected.  
	 */
	public void sendData(byte[] data) {
		if (isConnected()) {
			connection.sendBytes(data);
		}
	}

	public void addListener(StateListener l) {
		listeners.add(l);
		if (connection != null) {
			connection.addListener(l);
		}
	}
	
	public void removeListener(StateListener l) {
		listeners.remove(l);
		if (connection != null) {
            connection.removeListener(l);
        }
	}
}
