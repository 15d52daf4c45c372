/*
 * Implements the printer session on top of AbstractPrinterConnection. The constructor starts the
 * thread, and processConnection() negotiates, sends one flag byte telling the Printer Client when
 * to pop up, and then reads blocks until a status block arrives. Blocks whose type has bit 0x8000
 * set are re-encoded and forwarded to the server as an OIS request, and type 515 sets the
 * session's printer device name. Every path through processConnection returns false, so run()
 * makes a single pass and then closes the connection.
 */
package com.fenbefen.client.core.printer.tn5250;

import com.fenbefen.client.core.protocol.jtalk.ois.OisRequest;
import com.fenbefen.client.core.options.AbstractSettings;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.util.GlobalSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the implementation of the printer protocol
 */
public class Tn5250EConnection extends AbstractPrinterConnection {
  private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.b.b.c");

  private static final int STATUS_OK = 0;
  private static final int STATUS_REQUEST_DENIED = 1;
  private static final int STATUS_CANNOT_CONNECT = 2;
  private static final int STATUS_NEGOTIATION_FAILED = 3;
  private static final int STATUS_CONNECTION_CLOSED = 4;

  /**
   * Creates the connection and starts its thread.
   */
  public Tn5250EConnection(JTalkSession context) {
    super(context);
    setName("TN5250E Connection");
    // The thread starts inside the constructor, so negotiation begins as soon as the object
    // exists.
    start();
  }

  @Override
  protected boolean processConnection(){
    if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Trying to connect to the printer client");
    }
    if (!negotiate()) {
      if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Connection failed");
      }
      return false;
    }
    if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Connection succesfull");
    }

    // Send setting flags of printer client
    byte[] flags = new byte[1];

    // The checks run in this order: a value that getBooleanStringValue maps to "true" gives 0;
    // otherwise "onconnect" in any case, or "2", gives 2; anything else gives 1.
    String winPCProp = context.getClientSettings().getStringSetting("PopupPrinterClient");
    if ("true".equals(AbstractSettings.getBooleanStringValue(winPCProp))) {
      flags[0] = 0;
    } else if (winPCProp.equalsIgnoreCase("onconnect") || winPCProp.equals("2")) {
      flags[0] = 2;
    } else {
      flags[0] = 1;
    }
    if (!sendBlock(new TransportBlock(512, flags))) {
      return false;
    }


    TransportBlock block = new TransportBlock();
    // The loop also ends when close() is called from another thread; the last block read may then
    // not be a status block, which the type check after the loop catches.
    while (!isClosing()) {
      if (!receiveBlock(block)) {
        return false;
      }

      int type = block.getType();
      if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Receiving transportBlock from Printer Client of type: " + TransportBlock.typeName(type));
      }


      // Example: type 0x8001 masks to 0x8000 and is forwarded; a failure sending it to the server
      // ends the connection.
      if ((type & 0x8000) == 0x8000) {
        try {
          context.getOutput().sendRequest(new OisRequest(
              28, 0, 0, 0, null, block.encode()));
        }
        catch (IOException e) {
          return false;
        }
      } else if (type == 514) {
        // status block: its first data byte is handled below
        break;
      } else if (type == 515) {
        byte[] data = block.getData();
        context.setPrinterDeviceName(decodeAscii(data));
      } else {
        if (GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Received unknown blocktype: " + type);
        }
        return false;
      }
    }

    if (block.getType() != 514) {
      return false;
    }
    byte[] data = block.getData();
    // The first data byte is sign-extended, so values above 127 become negative and fall to the
    // default branch. STATUS_OK ends the connection without a warning, and each other known code
    // shows its own message.
    int status = data[0];
    switch (status) {
      case STATUS_OK:
        return false;
      case STATUS_REQUEST_DENIED:
        context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
            context.getServerSettings().getStringSetting("tn5250EMessageRequestDenied"));
        return false;
      case STATUS_CANNOT_CONNECT:
        context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
            context.getServerSettings().getStringSetting("tn5250EMessageCannotConnect"));
        return false;
      case STATUS_NEGOTIATION_FAILED:
        context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
            context.getServerSettings().getStringSetting("tn5250EMessageNegotiationFailed"));
        return false;
      case STATUS_CONNECTION_CLOSED:
        context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
            context.getServerSettings().getStringSetting("tn5250EMessageConnectionClosed"));
        return false;
      default:
        context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
            "Unknown message from Server: " + status);
        return false;
    }
  }

  /**
   * Use this method to send bytes of data to the Printer client
   * @param data array of bytes to send
   */
  public void sendData(byte[] data) {
    sendBytes(data);
  }

  public boolean sendDisconnect() {
    // Returns true only when the block was written; on a write failure sendBlock has already
    // closed the connection.
    TransportBlock block = new TransportBlock(513);
    if (!sendBlock(block)) {
      return false;
    }
    return true;
  }

  private String decodeAscii(byte[] buffer) {
    try {
      // Falls back to the platform default charset only if the "ASCII" charset name is not
      // supported.
      return new String(buffer, "ASCII");
    } catch (UnsupportedEncodingException e) {
      return new String(buffer);
    }
  }
}
