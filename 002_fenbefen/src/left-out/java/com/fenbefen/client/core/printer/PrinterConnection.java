/*
 * Runs one session with a local printer client over the packet methods of its base class.
 * processNext opens and negotiates the link and sends a one-byte popup mode taken from the client
 * settings. It then reads packets until a type-514 result packet arrives or the connection starts
 * closing. The result byte picks a dialog whose text comes from the server settings. The
 * constructor starts the connection, and sendBlock and sendReady let other code write to the same
 * link.
 */
package com.fenbefen.client.core.printer;

import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.settings.AbstractJTalkSession;
import com.fenbefen.client.core.settings.AbstractSettings;
import com.fenbefen.client.core.util.GlobalSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrinterConnection extends PtalkConnection
{
    private static final Logger logger=Logger.getLogger("com.fenbefen.client.core.b.b.c");

    /**
     * Result codes read from the first data byte of the type-514 packet; any value outside 0 to 4
     * falls to the default branch, which shows the raw number.
     */
    private static final int RESULT_OK = 0;
    private static final int REQUEST_DENIED = 1;
    private static final int CANNOT_CONNECT = 2;
    private static final int NEGOTIATION_FAILED = 3;
    private static final int CONNECTION_CLOSED = 4;

    public PrinterConnection(AbstractJTalkSession session)
    {
        super(session);

        setName("TN5250E Connection");

        // start is called at the end of the constructor, after setName; ScreenPrinter instead
        // waits for its first enqueue.
        start();
    }

    @Override
    protected boolean processNext()
    {
        if (GlobalSettings.getInstance().isDebug()&&logger.isLoggable(Level.FINE))
            logger.fine("Trying to connect to the printer client");

        if (!openAndNegotiate())
        {
            if (GlobalSettings.getInstance().isDebug()&&logger.isLoggable(Level.FINE))
                logger.fine("Connection failed");

            return false;
        }
        else
        {
            if (GlobalSettings.getInstance().isDebug()&&logger.isLoggable(Level.FINE))
                logger.fine("Connection succesfull");
        }

        byte[] buffer=new byte[1];

        String popupPrinterValue=session.getClientSettings().getStringSetting("PopupPrinterClient");
        // The boolean test runs first and wins over the others; otherwise "onconnect" in any case,
        // or "2", gives byte 2, and any other value gives 1.
        if ("true".equals(AbstractSettings.getBooleanStringValue(popupPrinterValue)))
        {
            buffer[0]=0;
        }
        else if (popupPrinterValue.equalsIgnoreCase("onconnect")||popupPrinterValue.equals("2"))
        {
            buffer[0]=2;
        }
        else
        {
            buffer[0]=1;
        }

        // send the popup mode to the printer client
        if (!sendPacket(new PtalkPacket(512,buffer)))
            return false;

        // One packet object is reused for every read, so after the loop it still holds the last
        // packet received, which the code below inspects.
        PtalkPacket readpacket=new PtalkPacket();

        // The loop ends by break on type 514 or when isClosing becomes true; every other way out
        // returns false at once.
        while (!isClosing())
        {
            if (!receivePacket(readpacket))
                return false;

            int readtype=readpacket.getType();

            if (GlobalSettings.getInstance().isDebug()&&logger.isLoggable(Level.FINE))
                logger.fine("Receiving transportBlock from Printer Client of type: "+PtalkPacket.typeName(readtype));

            // blocks with the high bit set are forwarded to the server
            if ((readtype&0x8000)==0x8000)
            {
                try
                {
                    // The payload of a packet whose type has bit 0x8000 set goes into the request;
                    // an IOException from the send ends the run with false.
                    session.getMessageSender().sendRequest(new OisRequest(28,0,0,0,null,readpacket.getPayload()));
                }
                catch(IOException ex)
                {
                    return false;
                }
            }
            else if (readtype==514)
            {
                break;
            }
            else if (readtype==515)
            {
                // The packet's data bytes become the session's printer client name, decoded as
                // ASCII.
                session.setPrinterClientName(asciiToString(readpacket.getData()));
            }
            else
            {
                if (GlobalSettings.getInstance().isDebug()&&logger.isLoggable(Level.FINE))
                    logger.fine("Received unknown blocktype: "+readtype);
                return false;
            }
        }

        // Covers the loop ending because the connection was closing, so a result byte is read only
        // from a real type-514 packet.
        if (readpacket.getType()!=514)
            return false;

        // RESULT_OK shows nothing; codes 1 to 4 show the matching server-settings message under
        // the tn5250EDialogTitle string, and every path returns false.
        byte retval=readpacket.getData()[0];
        switch(retval)
        {
        case (RESULT_OK) : break;

        case (REQUEST_DENIED) : session.showMessageDialog(
                                    session.getServerSettings().getStringSetting("tn5250EDialogTitle"),
                                    session.getServerSettings().getStringSetting("tn5250EMessageRequestDenied"));
                               break;

        case (CANNOT_CONNECT) : session.showMessageDialog(
                                    session.getServerSettings().getStringSetting("tn5250EDialogTitle"),
                                    session.getServerSettings().getStringSetting("tn5250EMessageCannotConnect"));
                               break;

        case (NEGOTIATION_FAILED) : session.showMessageDialog(
                                        session.getServerSettings().getStringSetting("tn5250EDialogTitle"),
                                        session.getServerSettings().getStringSetting("tn5250EMessageNegotiationFailed"));
                               break;

        case (CONNECTION_CLOSED) : session.showMessageDialog(
                                        session.getServerSettings().getStringSetting("tn5250EDialogTitle"),
                                        session.getServerSettings().getStringSetting("tn5250EMessageConnectionClosed"));
                                    break;

        default : session.showMessageDialog(session.getServerSettings().getStringSetting("tn5250EDialogTitle"),
                                      "Unknown message from Server: "+retval);
        }

        return false;
    }

    /**
     * Hands the bytes straight to sendBytes without a PtalkPacket header and reports no outcome.
     */
    public void sendBlock(byte buffer[])
    {
        sendBytes(buffer);
    }

    /**
     * Sends a type-513 packet with no payload and returns whether sendPacket succeeded.
     */
    public boolean sendReady()
    {
        if (!sendPacket(new PtalkPacket(513)))
            return false;

        return true;
    }

    /**
     * Falls back to the platform default charset only if the ASCII charset name is unsupported.
     */
    private String asciiToString(byte buffer[])
    {
        try
        {
            return new String(buffer,"ASCII");
        }
        catch(UnsupportedEncodingException ex)
        {
            return new String(buffer);
        }
    }
}
