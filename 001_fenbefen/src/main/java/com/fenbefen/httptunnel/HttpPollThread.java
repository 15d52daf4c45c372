package com.fenbefen.httptunnel;

import com.fenbefen.http.connection.BaseConnection;
import com.fenbefen.http.connection.ConnectionFactory;
import com.fenbefen.http.connection.HttpRequest;
import com.fenbefen.http.connection.HttpResponse;
import com.fenbefen.http.connection.internal.HttpConstants;
import com.fenbefen.system.buffer.PipeBuffer;
import com.fenbefen.system.io.ByteUtils;
import com.fenbefen.client.core.util.logging.Log;

import java.io.InterruptedIOException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Random;
import java.util.logging.Level;

/**
 * Implements the HTTP-Tunnel algorithm to tunnel TCP/IP traffic through HTTP. As a
 * thread it pipes data between two PipeBuffers and a BaseConnection.
 */
public class HttpPollThread extends Thread {
  
  /**
   * Number of tries for every send. In the first negotiation phase, a certificate problem ends the
   * retries at once.
   */
  private static final int MAX_ATTEMPTS = 3;
  
  private BaseConnection httpClient = null;
  private HttpRequest request = null;
  private HttpResponse response = null;
  private PipeBuffer outputPipe = null;
  private PipeBuffer inputPipe = null;
  private String url = null;
  private String userAgent = null;
  /**
   * Stays -1 until negotiate() reads it from the confirm response. In run() it is replaced by the
   * session id at the end of each data response.
   */
  private int sessionId = -1;
  private int sequence = 0;
  public static final int MODE_POST = 0;
  public static final int MODE_GET = 1;
  private int transportMode = MODE_POST;
  private boolean closing = false;
  private boolean running = false;
  private boolean remoteClosed = false;
  /**
   * -1 means linger mode is off. 0 lets run() stop without draining the input pipe. A positive
   * value is the number of seconds closeTunnel() waits for run() to finish.
   */
  private int linger = -1;
  private boolean done = false;
  /**
   * Guards done: run() sets it and notifies, and closeTunnel() waits on it.
   */
  private Object lock = new Object();
  private boolean pending = false;
  
  /**
   * Instantiates a new HttpPollThread.
   * @param httpClient the BaseConnection that is used for transport of the tunnel data.
   * @param request the HttpRequest to use.
   * @param response the HttpResponse to use.
   * @param inputPipe the PipeBuffer to use for transmitting data to the remote server.
   * @param outputPipe the PipeBuffer to use for transmitting data from the remote server.
   * @param url the URI for all tunnel traffic.
   * @param transportMode MODE_POST or MODE_GET.
   */
  public HttpPollThread(BaseConnection httpClient, HttpRequest request,
      HttpResponse response, PipeBuffer inputPipe,
      PipeBuffer outputPipe, String url, int transportMode) {
    // Fixed thread name, so every tunnel thread carries the same name.
    super("HttpTunnelConnection");
    this.httpClient = httpClient;
    this.request = request;
    this.response = response;
    this.inputPipe = inputPipe;
    this.outputPipe = outputPipe;
    this.url = url;
    this.transportMode = transportMode;
    done = false;
  }
  
  /**
   * Sets the User-Agent header field.
   * @param userAgent the string to be used in the User-Agent header field.
   */
  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }
  
  /**
   * Initiates the negotiation phase of the transmission.
   * This is a blocking operation.
   * @throws com.fenbefen.httptunnel.TunnelException if the negotiation was not accepted by the server.
   * @throws com.fenbefen.httptunnel.ProxyAuthException if the HTTP server or proxy requires authentication.
   */
  public void negotiate() throws TunnelException, ProxyAuthException {
    // CONNECTION_NEGOTIATE
    byte[] negotiationRequest = buildHelloPacket(new Random(System.currentTimeMillis()).nextInt(), sequence, 0x00000000);
    // The random challenge r sits at offset 8 of the hello packet, and the server must return it
    // transformed (see the check of word 1 below).
    if(transportMode == MODE_POST) {
      request.setRequestMethod("POST");
      request.setRequestURI(url);
      request.setBody(negotiationRequest, true);
    }
    else {
      // In GET mode the whole packet travels Base64 encoded as the last path segment, and the body
      // is emptied.
      String base64 = Base64.getEncoder().encodeToString(negotiationRequest);
      request.setRequestMethod("GET");
      request.setRequestURI(url + '/' + base64);
      request.clearBody();
    }
    // Headers are cleared before they are set again, so none carry over from an earlier request on
    // the shared request object.
    request.clearHeaders();
    request.setHeader("Connection", "Keep-Alive");
    if( userAgent != null ) {
      request.setHeader("User-Agent", userAgent);
    }
    // try up to MAX_ATTEMPTS times to send the request
    boolean sent = false;
    int tryCount = 0;
    Exception cascadeException = null;
    if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
      logRequest(request);
    }
    while( !sent && tryCount < MAX_ATTEMPTS ) {
      try {
        httpClient.execute(request, response);
        sent = true;
      }
      catch(WrappedIOException e) {
        Exception cascade = e.getWrappedException();
        // A certificate problem sets tryCount to MAX_ATTEMPTS, and the increment below ends the
        // loop without another try.
        if( cascade != null && "SSL_Certificate_Problem_Identifier".equals(cascade.getMessage()) ) {
          tryCount = MAX_ATTEMPTS;
        }
        // Only the first failure is kept and reported.
        cascadeException = (cascadeException == null)? cascade : cascadeException;
      }
      catch(Exception e) {
        if( "SSL_Certificate_Problem_Identifier".equals(e.getMessage()) ) {
          tryCount = MAX_ATTEMPTS;
        }
        cascadeException = (cascadeException == null)? e : cascadeException;
        sent = false;
      }
      tryCount++;
    }
    if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
      logResponse(response);
    }
    if( !sent ) {
      throw new TunnelException("Exception in first phase of negotiation. Cascaded exception: " + cascadeException, cascadeException);
    }
    // 401 and 407 are checked before the 200 check, so the caller can tell authentication apart
    // from other failures.
    if( response.getStatusCode() == HttpConstants.STATUS_PROXY_AUTH_REQUIRED || response.getStatusCode() == HttpConstants.STATUS_UNAUTHORIZED ) {
      // the server or proxy requires authentication, which is left to the caller
      throw new ProxyAuthException("HTTP Server/Proxy requires authentication: " + response.getStatusCode());
    }
    if( response.getStatusCode() != HttpConstants.STATUS_OK ) {
      throw new TunnelException("Wrong statuscode from server in first phase of negotiation: " + response.getStatusCode());
    }
    byte[] responseBody = response.getBody();
    if( responseBody == null ) {
      throw new TunnelException("No response body from server in first phase of negotiation");
    }
    // The reply must be exactly four 32 bit words: type, challenge answer, new challenge and
    // sequence.
    if( responseBody.length != 16 ) {
      throw new TunnelException("Wrong length of response from server in first phase of negotiation: " + responseBody.length);
    }
    if( readInt(responseBody, 0x00) != 0xbadc0ded ) {
      throw new TunnelException("Wrong type of response from server in first phase of negotiation: " + readInt(responseBody, 0x00));
    }
    // Word 1 must equal xorIntWith55 of the challenge sent. For example, 0x01020304 must come back
    // as 0x51565754.
    if( readInt(responseBody, 0x04) != xorIntWith55(readInt(negotiationRequest, 0x08)) ) {
      throw new TunnelException("Wrong authentication response from server in first phase of negotiation");
    }
    // Word 2, after xorIntWithAA, becomes the challenge of the confirm packet. Word 3 is the
    // sequence used from here on.
    int newChallenge = xorIntWithAA(readInt(responseBody, 0x08));
    sequence = readInt(responseBody, 0x0c);
    // CONNECTION_N_CONFIRM
    negotiationRequest = buildHelloPacket(newChallenge, sequence, sequence);
    // The confirm packet carries the server's sequence as both snd_nxt and rcv_nxt.
    if(transportMode == MODE_POST) {
      request.setRequestMethod("POST");
      request.setRequestURI(url);
      request.setBody(negotiationRequest, true);
    }
    else {
      String base64 = Base64.getEncoder().encodeToString(negotiationRequest);
      request.setRequestMethod("GET");
      request.setRequestURI(url + '/' + base64);
      request.clearBody();
    }
    request.clearHeaders();
    request.setHeader("Connection", "Keep-Alive");
    if( userAgent != null ) {
      request.setHeader("User-Agent", userAgent);
    }
    // try up to MAX_ATTEMPTS times to send the request
    sent = false;
    tryCount = 0;
    if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
      logRequest(request);
    }
    while( !sent && tryCount < MAX_ATTEMPTS ) {
      try {
        httpClient.execute(request, response);
        sent = true;
      }
      catch(Exception e) {
        // Every failure is retried here. cascadeException still holds the first failure of either
        // phase.
        cascadeException = (cascadeException == null)? e : cascadeException;
        sent = false;
      }
      tryCount++;
    }
    if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
      logResponse(response);
    }
    if( !sent ) {
      throw new TunnelException("Exception in second phase of negotiation. Cascaded exception: " + cascadeException, cascadeException);
    }
    if( response.getStatusCode() != HttpConstants.STATUS_OK ) {
      throw new TunnelException("Wrong statuscode from server in second phase of negotiation: " + response.getStatusCode());
    }
    responseBody = response.getBody();
    if( responseBody == null ) {
      throw new TunnelException("No response body from server in second phase of negotiation");
    }
    if( responseBody.length != 16 ) {
      throw new TunnelException("Wrong length of response from server in second phase of negotiation: " + responseBody.length);
    }
    if( readInt(responseBody, 0x00) != 0x5aa1baba ) {
      throw new TunnelException("Wrong type of response from server in second phase of negotiation: " + readInt(responseBody, 0x00));
    }
    // The session id is the last word of the 16 byte reply, at offset 12.
    sessionId = readInt(responseBody, responseBody.length-4);
  }
  
  /**
   * Sets the pending flag of the tunnel connection.
   * @param pending the new value of the flag.
   */
  public void setPendingFlush(boolean pending) {
     this.pending = pending;
  }
  
  /**
   * Main method of the tunnel thread.
   */
  @Override
  public void run() {
    // Each pass sends one data packet and handles one reply, until the server ends the tunnel, a
    // send fails or closeTunnel() was called.
    closing = false;
    running = true;
    boolean checkForTimeout = true;
    // Starts true, so the first data packet never carries flag 0x01.
    boolean lastServerPending = true;
    boolean lastClientPending = false;
    boolean lastServerWantsWrite = false;
    byte[] lastServerData = null;
    while( running ) {
      boolean clientWantsWrite = (inputPipe.getWritten() != 0);
      boolean serverWantsWrite = (clientWantsWrite || lastClientPending);
      // The loop sleeps 2 seconds when neither side has anything to send and 0.5 seconds
      // otherwise.
      boolean loopNeedsToSleep = (!clientWantsWrite && !lastClientPending && !pending && !lastServerWantsWrite);
      try {
        Thread.sleep( loopNeedsToSleep ? 2000 : 500 );
      }
      catch( InterruptedException e ) {
        // intentional do nothing
      }
      byte[] clientData = null;
      // checkForTimeout is false while the server's last reply had flag 0x01 set. No client data
      // is read then, so the packet carries only flags.
      if( checkForTimeout ) {
        try {
          if( serverWantsWrite ) {
            // Waits up to 1500 ms for client data. On timeout clientData stays null, and an empty
            // data packet is sent.
            clientData = inputPipe.read(true, 1500);
          }
          else {
            clientData = inputPipe.read(false, 0);
          }
        }
        catch( InterruptedIOException e ) {
          // time out has occured - client has no more data, send empty packet to server
        }
      }
      else {
        if( !serverWantsWrite ) {
          try {
            Thread.sleep(1500);
          }
          catch( InterruptedException e ) {
            // intentional do nothing
          }
        }
      }
      int flags = 0x00;
      if( !lastServerPending ) {
        flags = (flags | 0x01); // the output pipe could not take the last server data
      }
      if(pending) {
        flags = (flags | 0x02); // pending flag is set
      }
      if( clientWantsWrite ) {
        flags = (flags | 0x04); // client has data to send
      }
      // The packet is 16 bytes plus the payload; a null payload gives exactly 16 bytes.
      byte[] dataPacket = buildDataPacket(clientData, sequence, flags, sessionId);
      if(transportMode == MODE_POST) {
        this.request.setRequestMethod("POST");
        this.request.setRequestURI(url);
        this.request.setBody(dataPacket, true);
      }
      else {
        String base64 = Base64.getEncoder().encodeToString(dataPacket);
        this.request.setRequestMethod("GET");
        this.request.setRequestURI(url + '/' + base64);
        this.request.clearBody();
      }
      this.request.clearHeaders();
      this.request.setHeader("Connection", "Keep-Alive");
      if( userAgent != null ) {
        this.request.setHeader("User-Agent", userAgent);
      }
      // try up to MAX_ATTEMPTS times to send the request
      boolean sent = false;
      int tryCount = 0;
      if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
        logRequest(this.request);
      }
      while( !sent && tryCount < MAX_ATTEMPTS ) {
        try {
          httpClient.execute(this.request, this.response);
          sent = true;
        }
        catch( Exception e ) {
          sent = false;
        }
        tryCount++;
      }
      if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
        logResponse(this.response);
      }
      // After three failed sends the pipes are closed, so both ends of the tunnel see its end.
      if( !sent ) {
        // connection broken down - close I/O pipes
        outputPipe.close();
        inputPipe.close();
        signalDone();
        return;
      }
      if( this.response.getStatusCode() != HttpConstants.STATUS_OK ) {
        // wrong response status - close I/O pipes
        outputPipe.close();
        inputPipe.close();
        signalDone();
        return;
      }
      // A data reply has a 12 byte header, then the payload, then a 4 byte session id.
      byte[] serverData = response.getBody();
      if( serverData.length < java.lang.Math.min(12,16) ) {
        // invalid response data - close I/O pipes
        outputPipe.close();
        inputPipe.close();
        signalDone();
        return;
      }
      switch( readInt(serverData, 0x00) ) {
        case 0x5aa1baba: // TUNNEL_DATA
          if( serverData.length < 16 ) {
            outputPipe.close();
            inputPipe.close();
            signalDone();
            return;
          }
          flags = readInt(serverData, 8);
          sessionId = readInt(serverData, serverData.length-4);
          // Server flags: 0x01 means the server could not take our data, 0x02 means the server is
          // pending, 0x04 means the server has data to send.
          checkForTimeout = ((flags & 0x01) == 0);
          lastClientPending = ((flags & 0x02) != 0);
          lastServerWantsWrite = ((flags & 0x04) != 0);
          // For example, a 21 byte reply carries a 5 byte payload at offsets 12 to 16.
          int len = serverData.length - 16;
          byte[] transferData = null;
          // Data held back from an earlier reply is delivered first.
          if( lastServerData != null ) {
            transferData = lastServerData;
            len = lastServerData.length;
          }
          else if( len != 0 ) {
            transferData = new byte[len];
            System.arraycopy(serverData, 12, transferData, 0, len);
          }
          // Data is written only if all of it fits. Otherwise it is kept for the next pass, and
          // the next packet sets flag 0x01.
          lastServerPending = (outputPipe.freeSpace() >= len);
          if( lastServerPending ) {
            if( transferData != null ) {
              try {
                outputPipe.write(transferData);
              }
              catch( java.io.IOException e ) {
                // ignored
              }
            }
            transferData = null;
          }
          lastServerData = transferData;
          break;
        // The server has ended the tunnel. Its session id sits at offset 8, the same layout as
        // buildCallPacket.
        case 0xdeadca11: // TUNNEL_CALL
          sessionId = readInt(serverData, 8);
          outputPipe.close();
          inputPipe.close();
          remoteClosed = true;
          running = false;
          break;
        default:
          // invalid packet - close I/O pipes
          outputPipe.close();
          inputPipe.close();
          // Set so that no close packet is sent back after an invalid packet.
          remoteClosed = true;
          running = false;
          signalDone();
          return;
      }
      // With linger 0 the loop stops at once. Otherwise it stops once the input pipe is drained.
      if( closing && (linger == 0 || inputPipe.getWritten() == 0) ) {
        running = false;
      }
    }
    // A close packet is sent only when the server did not end the tunnel itself.
    if( !remoteClosed ) {
      // send close packet
      byte[] closePacket = buildCallPacket(sequence, sessionId);
      if(transportMode == MODE_POST) {
        this.request.setRequestMethod("POST");
        this.request.setRequestURI(url);
        this.request.setBody(closePacket, true);
      }
      else {
        String base64 = Base64.getEncoder().encodeToString(closePacket);
        this.request.setRequestMethod("GET");
        this.request.setRequestURI(url + '/' + base64);
        this.request.clearBody();
      }
      this.request.clearHeaders();
      // Unlike the other requests, the close request carries no Keep-Alive header.
      if( userAgent != null ) {
        this.request.setHeader("User-Agent", userAgent);
      }
      // try up to MAX_ATTEMPTS times to close the tunnel
      boolean sent = false;
      int tryCount = 0;
      if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
        logRequest(this.request);
      }
      while( !sent && tryCount < MAX_ATTEMPTS ) {
        try {
          httpClient.execute(this.request, this.response);
          sent = true;
        }
        catch( Exception e ) {
          sent = false;
        }
        tryCount++;
      }
    }
    if( Log.isLoggable("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE) ) {
      logResponse(this.response);
    }
    // Wakes closeTunnel() if it is waiting for the end of transmission.
    synchronized(lock) {
      done = true;
      lock.notify();
    }
  }
  
  private void signalDone() {
    synchronized(lock) {
      done = true;
      lock.notify();
    }
  }
  
  /**
   * Sets or disables the linger mode of this tunnel.
   * @param on if true, the linger mode is enabled.
   * @param linger time in seconds to wait at most for termination of data transmission after request of closing the tunnel.
   */
  public void setLinger(boolean on, int linger) {
    // A negative linger throws even when on is false.
    if( linger < 0 ) {
      throw new IllegalArgumentException("linger cannot be negative");
    }
    if(on) {
      // Capped at 65535 seconds. In milliseconds that is 65,535,000, which still fits the int
      // product in closeTunnel().
      this.linger = java.lang.Math.min(linger, 65535);
    }
    else {
      this.linger = -1;
    }
  }
  
  /**
   * Gets the linger mode of this tunnel.
   * @return the time in seconds to wait at most for termination of data transmission after request of closing the tunnel. Negative value means linger mode is disabled.
   */
  public int getLinger() {
    return this.linger;
  }
  
  /**
   * Method for closing the tunnel.
   */
  public void closeTunnel() {
    // set I/O pipes to closing status
    outputPipe.close();
    // The closing flag makes run() stop according to linger. A zero or negative linger skips the
    // wait below.
    inputPipe.close();
    closing = true;
    if( linger > 0 ) {
      // wait for finish of data transmission
      synchronized(lock) {
        if( !this.done ) {
          try {
            // Waits at most linger seconds; for example, 10 gives 10,000 ms.
            lock.wait(linger*1000);
          }
          catch( InterruptedException e ) {
            // intentional do nothing
          }
        }
        // done is reset, so a later closeTunnel() waits again.
        this.done = false;
      }
    }
    // close the connection to the server; a browser connection has no socket of its own
    ConnectionFactory.closeConnection(httpClient);
  }
  
  /**
   * Builds the CONNECTION_NEGOTIATE / CONNECTION_N_CONFIRM packet.
   * @param r the challenge value
   * @param snd_nxt the send sequence value
   * @param rcv_nxt the receive sequence value
   * @return the packed HTTP-Tunnel packet
   */
  private byte[] buildHelloPacket(int r, int snd_nxt, int rcv_nxt) {
    // 16 bytes, big-endian: type, snd_nxt, r at offset 8, rcv_nxt.
    byte[] data = new byte[16];
    // packet type identifier (32 bit)
    data[0] = (byte)0xde;
    data[1] = (byte)0xad;
    data[2] = (byte)0xf0;
    data[3] = (byte)0x0d;
    // snd_nxt (32 bit)
    data[4] = (byte)((snd_nxt >> 24) & 0xff);
    data[5] = (byte)((snd_nxt >> 16) & 0xff);
    data[6] = (byte)((snd_nxt >> 8) & 0xff);
    data[7] = (byte)(snd_nxt & 0xff);
    // r (32 bit)
    data[8] = (byte)((r >> 24) & 0xff);
    data[9] = (byte)((r >> 16) & 0xff);
    data[10] = (byte)((r >> 8) & 0xff);
    data[11] = (byte)(r & 0xff);
    // rcv_nxt (32 bit)
    data[12] = (byte)((rcv_nxt >> 24) & 0xff);
    data[13] = (byte)((rcv_nxt >> 16) & 0xff);
    data[14] = (byte)((rcv_nxt >> 8) & 0xff);
    data[15] = (byte)(rcv_nxt & 0xff);
    return data;
  }
  
  /**
   * Builds the TUNNEL_DATA packet.
   * @param payload data to be sent to the server.
   * @param snd_nxt the send sequence value
   * @param flags the tunnel flags
   * @param session_id the session id
   * @return the packed HTTP-Tunnel packet
   */
  private byte[] buildDataPacket(byte[] payload, int snd_nxt, int flags, int session_id) {
    // 12 header bytes plus the payload plus a 4 byte session id. For example, a 5 byte payload
    // gives 21 bytes, with the session id at offsets 17 to 20.
    int len = 4 * 4;
    if( payload != null ) {
      len += payload.length;
    }
    byte[] data = new byte[len];
    // packet type identifier (32 bit)
    data[0] = (byte)0x5a;
    data[1] = (byte)0xa1;
    data[2] = (byte)0xba;
    data[3] = (byte)0xba;
    // snd_nxt (32 bit)
    data[4] = (byte)((snd_nxt >> 24) & 0xff);
    data[5] = (byte)((snd_nxt >> 16) & 0xff);
    data[6] = (byte)((snd_nxt >> 8) & 0xff);
    data[7] = (byte)(snd_nxt & 0xff);
    // flags (32 bit)
    data[8] = (byte)((flags >> 24) & 0xff);
    data[9] = (byte)((flags >> 16) & 0xff);
    data[10] = (byte)((flags >> 8) & 0xff);
    data[11] = (byte)(flags & 0xff);
    // payload
    if( payload != null ) {
      System.arraycopy(payload, 0, data, 12, payload.length);
    }
    // session_id (32 bit)
    data[data.length-4+0] = (byte)((session_id >> 24) & 0xff);
    data[data.length-4+1] = (byte)((session_id >> 16) & 0xff);
    data[data.length-4+2] = (byte)((session_id >> 8) & 0xff);
    data[data.length-4+3] = (byte)(session_id & 0xff);
    return data;
  }
  
  /**
   * Builds the TUNNEL_CALL packet.
   * @param snd_nxt the send sequence value
   * @param session_id the session id
   * @return the packed HTTP-Tunnel packet
   */
  private byte[] buildCallPacket(int snd_nxt, int session_id) {
    // 12 bytes: type, snd_nxt, session id at offset 8.
    byte[] data = new byte[3 * 4];
    // packet type identifier (32 bit)
    data[0] = (byte)0xde;
    data[1] = (byte)0xad;
    data[2] = (byte)0xca;
    data[3] = (byte)0x11;
    // snd_nxt (32 bit)
    data[4] = (byte)((snd_nxt >> 24) & 0xff);
    data[5] = (byte)((snd_nxt >> 16) & 0xff);
    data[6] = (byte)((snd_nxt >> 8) & 0xff);
    data[7] = (byte)(snd_nxt & 0xff);
    // session_id (32 bit)
    data[8] = (byte)((session_id >> 24) & 0xff);
    data[9] = (byte)((session_id >> 16) & 0xff);
    data[10] = (byte)((session_id >> 8) & 0xff);
    data[11] = (byte)(session_id & 0xff);
    return data;
  }
  
  /**
   * Reads an int value out of a byte array.
   * @param data the byte array to read.
   * @param index the position in the byte array to read from.
   * @return the int value of the bytes starting at index.
   */
  private int readInt(byte[] data, int index) {
    // Big-endian, so the bytes 01 02 03 04 give 0x01020304. The bytes do not overlap, so + acts as
    // OR. A high first byte gives a negative int, which still equals the same hex literal.
    return ((data[index+0] & 0xff) << 24) +
           ((data[index+1] & 0xff) << 16) +
           ((data[index+2] & 0xff) << 8) +
           (data[index+3] & 0xff);
  }
  /**
   * Converts an int value to a four byte array.
   * @param i the value to convert
   * @return the bytes
   */
  private byte[] toBytes(int i) {
    byte[] result = new byte[4];
    result[0] = (byte)((i >> 24) & 0xff);
    result[1] = (byte)((i >> 16) & 0xff);
    result[2] = (byte)((i >> 8) & 0xff);
    result[3] = (byte)(i & 0xff);
    return result;
  }
  /**
   * Takes the given int, converts it to bytes, reverses the order of bytes and
   * then XORs 0x55 over.
   * @param i the value to convert
   * @return the converted int
   */
  private int xorIntWith55(int i) {
    // For example, 0x01020304 becomes the bytes 04 03 02 01; XOR with 0x55 gives 0x51565754.
    byte[] result = toBytes(i);
    byte swap;
    swap = result[0];
    result[0] = (byte)(result[3] ^ 0x55);
    result[3] = (byte)(swap ^ 0x55);
    swap = result[1];
    result[1] = (byte)(result[2] ^ 0x55);
    result[2] = (byte)(swap ^ 0x55);
    return readInt(result, 0);
  }
  /**
   * Takes the given int, converts it to bytes, moves every byte from its
   * old position by one towards the front (modulo 4) and then XORs 0xaa over.
   * @param i the value to convert
   * @return the converted int
   */
  private int xorIntWithAA(int i) {
    // For example, 0x01020304 becomes the bytes 02 03 04 01; XOR with 0xaa gives 0xa8a9aeab.
    byte[] result = toBytes(i);
    byte swap;
    swap = result[0];
    result[0] = (byte)(result[1] ^ 0xaa);
    result[1] = (byte)(result[2] ^ 0xaa);
    result[2] = (byte)(result[3] ^ 0xaa);
    result[3] = (byte)(swap ^ 0xaa);
    return readInt(result, 0);
  }

  /**
   * Does the actual logging of the HTTP request for debugging purposes.
   * @param request the request to log
   */
  private void logRequest(HttpRequest request) {
    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE, "Transmitted HTTP: " + request);
    byte[] http = request.getBody();
    // Only non-empty bodies are dumped. In GET mode the body is cleared, so only the request
    // itself is logged.
    if( http != null && http.length != 0 ) {
      for( Enumeration iter = ByteUtils.hexDumpRows(http, 4, true, true, false).elements(); iter.hasMoreElements(); ) {
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE, (String)iter.nextElement());
      }
    }
  }
  
  /**
   * Does the actual logging of the HTTP response for debugging purposes.
   * @param response the response to log
   */
  private void logResponse(HttpResponse response) {
    Log.message("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE, "Received HTTP: " + response);
    byte[] http = response.getBody();
    if( http != null && http.length != 0 ) {
      for( Enumeration iter = ByteUtils.hexDumpRows(http, 4, true, true, false).elements(); iter.hasMoreElements(); ) {
        Log.message("com.fenbefen.client.core.jtalk.CONNECTION.HTTP.LOG", Level.FINE, (String)iter.nextElement());
      }
    }
  }
  
}
