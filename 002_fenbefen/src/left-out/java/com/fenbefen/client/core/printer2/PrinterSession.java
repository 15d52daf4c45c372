package com.fenbefen.client.core.printer2;

import com.fenbefen.client.core.printer.PrinterConnection;
import com.fenbefen.client.core.printer.ScreenPrinter;
import com.fenbefen.client.core.settings.AbstractJTalkSession;

import java.awt.Image;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages the connection to the local printer client and 
 * the screen printer used to render images.
 */
public class PrinterSession
{
	private final AbstractJTalkSession session;
	/**
	 * Kept here so listeners added before connect() are attached to each PrinterConnection that
	 * connect() creates.
	 */
	private final List<PrinterClientConnectionListener> listeners = new LinkedList<PrinterClientConnectionListener>();	

	private PrinterConnection ptalkClient = null;
	private final ScreenPrinter imageRenderer;
	
    /**
     * Constructor finishes initializing the session. 
     */    
	public PrinterSession(AbstractJTalkSession session) {
		this.session = session;
		this.imageRenderer = new ScreenPrinter(this.session);
	}
	
    /**
     * Connect appropriate client local printer emulator
     */    
	public void connect() {
		// A new PrinterConnection is created only when none is open, and every stored listener is
		// registered on it.
		if (!isConnected()) {
			ptalkClient = new PrinterConnection(session);
			for (PrinterClientConnectionListener l: listeners)
				ptalkClient.addListener(l);
		}
	}
	
    /**
     * Disconnects the client local printer emulator
     */    
	public void disconnect() {
		// Sends a ready message only; the connection object and its streams stay in place until
		// shutdown().
		if (isConnected())
			ptalkClient.sendReady();
	}
	/**
     * Queues an image for the screen printer.
     *
     */
    public void showImage(Image image) {
    	imageRenderer.enqueue(image);
	}

    /**
     * Checks whether client PTalk (remote printing) connection is open. 
     * @return an indication whether client PTalk connection is open.
     */
    public boolean isConnected() {
    	return ptalkClient != null && ptalkClient.isOpen();
	}
	
    /**
     * Closes all the streams associated with this session. 
     */
    public void shutdown() {
    	imageRenderer.closeStreams();
		// Must run before closeStreams(), since disconnect() only sends while isConnected() still
		// reports an open connection.
		disconnect();
		if (ptalkClient != null)
			ptalkClient.closeStreams();
	}
	
    /** 
     * Sends an array of bytes to the PTalk client to be 
     * transmitted over remote printer data stream.. 
     * @param data the array of bytes to send to the client 
     */
    public void sendData(byte[] data) {
    	// Data is dropped without notice when no connection is open.
    	if (isConnected())
    		ptalkClient.sendBlock(data);
	}	

    /**
     * Add a connection listener. 
     * @param listener the new connection listener
     */    
	public void addListener(PrinterClientConnectionListener listener) {
		listeners.add(listener);
		if (ptalkClient != null)
			ptalkClient.addListener(listener);
	}

    /**
     * Removes a connection listener. 
     * @param listener the connection listener to remove
     */
	public void removeListener(PrinterClientConnectionListener listener) {
		listeners.remove(listener);
		if (ptalkClient != null)
			ptalkClient.removeListener(listener);
	}	
}
