/*
 * Drives one TN5250E print session on the connection thread: after the inherited open and
 * handshake, it sends a TN5250E request carrying a one-byte popup choice, then reads messages
 * until the server's result arrives. While waiting, messages with bit 0x8000 set are forwarded to
 * the host session's packet writer, and device names update the session's printer client name.
 * Each path of processNext() returns false, so run() calls it once and then closes the connection.
 * Print data and disconnects are sent from other threads through the shared write lock.
 */
package com.fenbefen.client.core.printing;

import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.settings.BaseSettings;
import com.fenbefen.client.core.settings.JTalkSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

/** A TN5250E printer connection. */
public class Tn5250ePrinterConnection extends PrinterConnection {
    
    private static final Logger logger = Logger.getLogger("com.fenbefen.client.core.b.b.c");

    /**
     * Compared with the first payload byte of the server's MESSAGE reply; each nonzero code
     * selects a dialog text.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_REQUEST_DENIED = 1;
    private static final int RESULT_CANNOT_CONNECT = 2;
    private static final int RESULT_NEGOTIATION_FAILED = 3;
    private static final int RESULT_CONNECTION_CLOSED = 4;
    
	/** Creates a new connection. */
	public Tn5250ePrinterConnection(JTalkSession session) {
		super(session);
		setName("TN5250E Connection");
        // The thread starts as soon as the object is built, so connecting and negotiating begin
        // without any further call.
        start();
	}
	
    protected boolean processNext() {
        if (!openAndNegotiate()) {
            return false;
        } 
        
        byte[] response = new byte[1];
		String popupSetting = session.getClientSettings().getStringSetting(
				"PopupPrinterClient");
		// The popup byte is 0x00 when the setting reads as boolean true, 0x02 for "onconnect" in
		// any case or "2", and 0x01 for anything else.
		if ("true".equals(BaseSettings.getBooleanStringValue(popupSetting))) {
			response[0] = 0x00;
		} else if (popupSetting.equalsIgnoreCase("onconnect") || popupSetting.equals("2")) {
			response[0] = 0x02;
		} else {
			response[0] = 0x01;
		}
        
        if (!transmit(new PrintMessage(PrintMessage.REQUEST_TN5250E, response))) {
            return false;
        }
        
        // wait for the server's reply, forwarding informational messages
        String client;
        byte[] data;
        PrintMessage message = new PrintMessage();
        boolean gotResult = false;
        // Ends early if another thread closes the connection, leaving gotResult false.
        messageloop: while (!isClosing()) {
            if (!receive(message)) {
                return false;
            }
            int messageType = message.getType();
            // Any type with bit 0x8000 set is wrapped whole in a PTALK_SERVER_DATA request to the
            // host; a send failure ends processing.
            if ((messageType & 0x8000) == 32768) {
                try {
                    session.getPacketWriter().sendMessage(new OisRequest(OisRequest.PTALK_SERVER_DATA, 0, 0, 0, null, message.toBytes()));
                } catch (IOException e) {
                    return false;
                }
            } else switch(messageType) {
                case PrintMessage.MESSAGE:
                    gotResult = true;
                    break messageloop;
                // The device name is decoded as ASCII and stored on the session.
                case PrintMessage.DEVICENAME:
                    data = message.getPayload();
                    client = decodeAscii(data);
                    session.setPrinterClientName(client);
                    break;
                // Any other type ends processing without a message.
                default:
                    return false;
            }
        }
        
        if (!gotResult) {
            return false;
        }
        data = message.getPayload();
        // Only the first payload byte is read as the result code.
        byte result = data[0];
        switch(result) {
            // Success shows no dialog; the connection is still closed once this method returns
            // false.
            case RESULT_SUCCESS:
                break;
            case RESULT_REQUEST_DENIED:
                session.onMessage(session.getServerSettings().getStringSetting(
                        "tn5250EDialogTitle"), session
                        .getServerSettings().getStringSetting(
                                "tn5250EMessageRequestDenied"));
                break;
            case RESULT_CANNOT_CONNECT:
                session.onMessage(session.getServerSettings().getStringSetting(
                        "tn5250EDialogTitle"), session
                        .getServerSettings().getStringSetting(
                                "tn5250EMessageCannotConnect"));
                break;
            case RESULT_NEGOTIATION_FAILED:
                session.onMessage(session.getServerSettings().getStringSetting(
                        "tn5250EDialogTitle"), session
                        .getServerSettings().getStringSetting(
                                "tn5250EMessageNegotiationFailed"));
                break;
            case RESULT_CONNECTION_CLOSED:
                session.onMessage(session.getServerSettings().getStringSetting(
                        "tn5250EDialogTitle"), session
                        .getServerSettings().getStringSetting(
                                "tn5250EMessageConnectionClosed"));
            break;
            // An unexpected code is shown with its number in the dialog.
            default: {
                session.onMessage(session.getServerSettings().getStringSetting(
                        "tn5250EDialogTitle"), "Unknown message from Server: " + result);
                break;
            }
        }
        
        return false;
    }
	
	/** Sends printing bytes. */
	public void sendBytes(byte[] b) {
        // The write result is discarded, so a failed write shows only through reportError's
        // handling.
        transmitBytes(b);
	}
	
	/** Attempts tidy disconnection. */
    public boolean sendDisconnect() {
        // Returns false when the terminate message could not be written; a failed write also
        // closes the connection.
        if (!transmit(new PrintMessage(PrintMessage.TERMINATE_TN5250E))) {
            return false;
        }
        return true;
    }
    
    // Convert a byte[] (received from network) into an ASCII String
    private String decodeAscii(byte[] data) {
        try {
            // Falls back to the platform default charset if ASCII is not supported.
            return new String(data, "ASCII");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
