/*
 * Runs a daemon thread that opens a TCP connection to the Printer Client, performs a byte-level
 * handshake and protocol selection, and then exchanges TransportBlock frames with it. run() calls
 * the subclass's processConnection() while it returns true and then calls close(). negotiate()
 * must succeed before the send and receive methods are used, since they rely on the socket streams
 * it sets. Writes are serialized on writeLock and reads on readLock. An I/O failure goes through
 * showError(), which closes the connection and warns the user only if it was not already closing.
 */
package com.fenbefen.client.core.printer.tn5250;

import com.fenbefen.net.socket.SocketConnector;
import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.options.JTalkSession;
import com.fenbefen.client.core.printer.PrinterClientConnectionListener;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.util.HexUtil;
import com.fenbefen.system.util.StreamUtil;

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

/**
 * This class defines a connection with the Printer Client
 */
abstract class AbstractPrinterConnection extends Thread {
  /**
   * Fixed 4-byte values exchanged during the handshake: the server must send SERVER_MAGIC, and the
   * client answers with CLIENT_MAGIC.
   */
  private final static int SERVER_MAGIC = 0xdeadf00d;
  private final static int CLIENT_MAGIC = 0xbadc0ded;
  /**
   * The header is sent as-is before the server's protocol list is read; PROTOCOL_NAME is the only
   * protocol this client accepts from that list, compared ignoring case.
   */
  private final static String CLIENT_PROTOCOL_HEADER = "J000000000";
  private final static String PROTOCOL_NAME = "PTalk1.1E";

  /**
   * Guarded by synchronizing on the list itself, so listeners can be added or removed from other
   * threads while the connection thread notifies them.
   */
  private final LinkedList listeners = new LinkedList();

  protected JTalkSession context = null;
  private Socket socket = null;
  private InputStream input = null;
  private OutputStream output = null;
  private String serverProtocols = null;

  /**
   * Separate locks let one thread block in receiveBlock while another writes, yet keep concurrent
   * writes from interleaving their bytes on the stream.
   */
  private Object readLock = null;
  private Object writeLock = null;

  /**
   * Set by close() and never cleared in this class; volatile, so the connection thread sees a
   * close requested from another thread.
   */
  private volatile boolean closing = false;

  AbstractPrinterConnection(JTalkSession context) {
    this.context = context;
    // A daemon thread does not keep the JVM running if the connection is still open at exit.
    setDaemon(true);
    readLock = new Object();
    writeLock = new Object();
  }

  @Override
  public void run() {
    boolean repeat = true;
    // An exception stops the loop after it is reported through the session, so a single failing
    // pass never repeats.
    while (repeat) {
      try {
        repeat = processConnection();
      }
      catch (Exception e) {
        repeat = false;
        context.printSystemError(e, 2);
      }
    }
    // Runs after every loop exit, so the socket is released and listeners hear false even when
    // processConnection returned false without closing.
    close();
  }

  protected abstract boolean processConnection();

  protected boolean sendBlock(TransportBlock block) {
    synchronized (writeLock) {
      if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE)) {
        byte[] data = block.getData();
        if (data != null){
          Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + data.length + " bytes of " + block.getTypeName() + " to Printer Client\r\n" + HexUtil.dump(data, 30));
        } else{
          Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + block.getTypeName() + " to Printer Client");
        }
      }
      // A write failure closes the connection through showError and returns false, which callers
      // use to end their loop.
      byte[] buffer = block.encode();
      try {
        output.write(buffer);
      } catch (IOException e) {
        showError(context.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));
        return false;
      }

      return true;
    }
  }

  protected boolean sendBytes(byte[] buffer) {
    synchronized (writeLock) {
      if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE)) {
        // The already encoded buffer is parsed back into a block only to log its type and payload;
        // the bytes written below are the caller's buffer unchanged, and a parse failure affects
        // only the log.
        TransportBlock block = new TransportBlock();
        ByteArrayInputStream dataIn = new ByteArrayInputStream(buffer);
        try{
          block.readFrom(dataIn);
        }catch(IOException e){
          e.printStackTrace();
        }
        byte[] data = block.getData();
        if (data != null){
          Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + data.length + " bytes of " + block.getTypeName() + " to Printer Client\r\n" + HexUtil.dump(data, 30));
        } else{
          Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + block.getTypeName() + " to Printer Client");
        }
      }
      try {
        output.write(buffer);
      } catch (IOException e) {
        showError(context.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));
        return false;
      }

      return true;
    }
  }


  protected boolean sendRaw(byte[] buffer, int off, int len) {
    synchronized (writeLock) {
      Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Transmitting " + len + " bytes of raw data to Printer Client");
      try {
        output.write(buffer, off, len);
      } catch (IOException e) {
        showError(context.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));
        return false;
      }

      return true;
    }
  }


  /**
   * Holding readLock across readFrom means a second reader waits until a whole block has been
   * read, so one frame is never split between threads.
   */
  protected boolean receiveBlock(TransportBlock block) {
    synchronized (readLock) {
      try {
        block.readFrom(input);
        if (Log.isLoggable("com.fenbefen.client.core.jtalk.TN5250", Level.FINE)) {
          byte[] data = block.getData();
          if (data != null){
            Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Received " + data.length + " bytes of " + block.getTypeName() + " from Printer Client\r\n" + HexUtil.dump(data, 30));
          } else{
            Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Received " + block.getTypeName() + " from Printer Client");
          }
        }
      } catch (IOException e) {
        showError(context.getServerSettings().getStringSetting("tn5250EMessageConnectionBroken"));
        return false;
      }

      return true;
    }
  }

  protected boolean negotiate() {
    int retries = context.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetries");
    int retryAttempt = 0;
    // The interval setting is in seconds and is converted to milliseconds for sleep().
    int retryInterval = context.getClientSettings().getIntegerSetting("AutoConnectPrinterClientRetriesInterval")*1000;

    Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket opening");

    int port = context.getClientSettings().getIntegerSetting("PrinterClientPort");
    SocketConnector scc = new SocketConnector();

    boolean connected = false;
    // Makes up to retries + 1 attempts. Example: retries 2 and interval 3 give 3000 ms waits;
    // after attempts 0, 1 and 2 fail, retryAttempt reaches 3 and the warning is shown. With
    // retries or interval at 0, the first failure goes straight to the warning.
    while (retryAttempt <= retries && connected == false) {
      if (retryAttempt > 0) {
        Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "Retrying PTalk connection (" + retryAttempt + "/" + retries + ")");
      }
      try {
        socket = scc.connect(context.getClientSettings().getStringSetting("PrinterClientHost"), port);
        input = socket.getInputStream();
        output = socket.getOutputStream();
        // The 60 s read timeout bounds each handshake read, so a silent server surfaces as
        // InterruptedIOException below instead of blocking forever.
        socket.setSoTimeout(60000);
        connected = true;
      } catch (IOException e) {
        Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINER, "PTalk Socket opening failed: " + e);
        retryAttempt++;
        if (retries > 0 && retryInterval > 0 && retryAttempt <= retries) {
          try {
            sleep(retryInterval);
          }
          catch (InterruptedException ie) {

          }
        } else {
          context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"),
              context.getServerSettings().getStringSetting("tn5250EMessageUnableToConnect"));
          return false;
        }
      }
    }

    Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket open");

    //start negotiation
    Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation start");

    try {
      //request negotiation
      output.write(0x00);
      // One zero byte is written first to request negotiation; the reply must be exactly 4 bytes
      // whose numeric value, cut to int, equals SERVER_MAGIC.
      int serverMagic = (int) HexUtil.bytesToLong(StreamUtil.readBytes(input, 4));
      if (serverMagic != SERVER_MAGIC) {
        Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation wrong magic from server: " + serverMagic);
        showError(context.getServerSettings().getStringSetting("tn5250EMessageBadServerMagic"));
        return false;
      }

      //send Client Magic
      output.write(HexUtil.longToBytes(CLIENT_MAGIC, 4));
      //receive authentication from server
      byte[] buf = StreamUtil.readBytes(input, 4);
      //now create the response authentication
      byte[] buf1 = new byte[4];
      // The reply is the 4 challenge bytes in reverse order, each XORed with 0x55; the expected
      // confirmation is the reply bytes at positions 1, 2, 3, 0, each XORed with 0xaa. Example:
      // challenge 01 02 03 04 gives reply 51 56 57 54 and expected confirmation fc fd fe fb.
      byte[] buf2 = new byte[4];
      buf2[3] = (byte) (0x55 ^ buf[0]);
      buf2[2] = (byte) (0x55 ^ buf[1]);
      buf2[1] = (byte) (0x55 ^ buf[2]);
      buf2[0] = (byte) (0x55 ^ buf[3]);
      buf1[2] = (byte) (0xaa ^ buf2[3]);
      buf1[1] = (byte) (0xaa ^ buf2[2]);
      buf1[0] = (byte) (0xaa ^ buf2[1]);
      buf1[3] = (byte) (0xaa ^ buf2[0]);
      //send authentication response
      output.write(buf2);
      //receive server authentication
      if (!HexUtil.arraysMatch(StreamUtil.readBytes(input, 4), buf1)) {
        Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation wrong authotication from server");
        showError(context.getServerSettings().getStringSetting("tn5250EMessageBadServerAuthenticate"));
        return false;
      }
      Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation completed");

      Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation start");

      // send protocol header
      output.write(CLIENT_PROTOCOL_HEADER.getBytes());

      //get the server protocols list to use
      //skip up to the first separator
      StreamUtil.readUntil(input, (byte) ';', false);
      //read up to terminator
      serverProtocols = StreamUtil.readUntil(input, (byte) 0, false);
      //parse list for supported protocol
      StringTokenizer tok = new StringTokenizer(serverProtocols, ";", false);
      // The list is the text after the first ';' up to a zero byte, split on ';'. Example:
      // "PTalk1.0;ptalk1.1e" matches on its second token because the comparison ignores case.
      boolean matchingProtocol = false;
      while (tok.hasMoreTokens()) {
        if (PROTOCOL_NAME.equalsIgnoreCase(tok.nextToken())) {
          matchingProtocol = true;
          break;
        }
      }
      if (!matchingProtocol) {
        Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation no matching protocol in: " + serverProtocols);
        showError(context.getServerSettings().getStringSetting("tn5250EMessageNoProtocol"));
        return false;
      }
      // send the client version, then the selected protocol
      String keystring = Version.getInstance().getVersion() +" ("+Version.getInstance().getBuild()+ ")";
      output.write(keystring.getBytes());
      output.write(';');
      output.write('1');
      output.write(0);
      output.write(PROTOCOL_NAME.getBytes());
      output.write(0);

    } catch (InterruptedIOException e) {
      // InterruptedIOException is caught before IOException because it is a subclass; a read that
      // ran past the 60 s timeout lands here with its own message.
      Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation timed out");
      showError(context.getServerSettings().getStringSetting("tn5250EMessageNegotiateTimeout"));
      return false;
    } catch (IOException e) {
      Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Socket negotiation error: " + e);
      showError(context.getServerSettings().getStringSetting("tn5250EMessageCommunicationError"));
      return false;
    }

    Log.message("com.fenbefen.client.core.jtalk.TN5250", Level.FINE, "PTalk Protocol negotiation completed");

    try{
      // After negotiation, reads may wait indefinitely for the next block, so the handshake
      // timeout is removed.
      socket.setSoTimeout(0); //Set no timeout on reading
    }catch(SocketException e){
      e.printStackTrace();
    }

    // Listeners hear true only after both the handshake and the protocol selection succeeded.
    notifyStateChanged(true);
    return true;
  }

  protected void showError(String message) {
    // The closing flag is read before close() sets it, so only the first failure shows a warning;
    // errors caused by an earlier close, such as a read failing on the closed socket, stay silent.
    boolean wasClosing = isClosing();
    close();
    if (message != null && !wasClosing) {
      context.showWarning(context.getServerSettings().getStringSetting("tn5250EDialogTitle"), message);
    }
  }

  public void close() {
    closing = true;
    // Streams are closed before the socket. The finally block clears all three references, resets
    // the printer device name and notifies listeners of false even if a close throws, so isOpen()
    // reports false afterwards; calling close twice notifies listeners twice.
    try {
      if (output != null) {
        output.close();
      }
      if (input != null) {
        input.close();
      }
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally{
      output = null;
      input = null;
      socket = null;
      context.setPrinterDeviceName("");

      notifyStateChanged(false);
    }
  }

  public boolean isOpen() {
    // Open means both streams are set, which holds from a successful connect in negotiate() until
    // close().
    return (output != null && input != null);
  }

  protected boolean isClosing() {
    return closing;
  }

  protected void notifyStateChanged(boolean connected){
    Object[] current;
    synchronized (listeners) {
      // Listeners are copied under the lock and called outside it, so a listener can add or remove
      // listeners during the callback without blocking or disturbing the iteration.
      current = listeners.toArray();
    }
    for (int i = 0; i < current.length; i++) {
      ((PrinterClientConnectionListener)current[i]).stateChanged(connected);
    }
  }

  public void addListener(PrinterClientConnectionListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void removeListener(PrinterClientConnectionListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

}
