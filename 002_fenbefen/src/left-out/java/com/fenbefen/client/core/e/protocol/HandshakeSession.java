/*
 * Runs the client side of a connection handshake over one input and one output stream, in two
 * phases. negotiateMagic exchanges fixed magic bytes and answers a four-byte challenge from the
 * server; negotiateSession sends a header, reads a ServerInfo, checks the license type and
 * requested protocol against it, then writes the ClientInfo. Each phase has a blocking form that
 * runs straight through, and a non-blocking form that keeps its progress in handshakeState or
 * infoState, plus the shared deadline, so the caller can call it again until it returns true.
 * Every IOException is converted into a HandshakeException.
 */
package com.fenbefen.client.core.e.protocol;

import com.fenbefen.client.core.util.GlobalSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;

/**
 * Manages the handshake between client and server.
 */
public class HandshakeSession implements ProtocolConstants
{    
    /**
     * Stays null until negotiateSession has read the server info; getServerVersion and
     * getLicenseId dereference it.
     */
    private ServerInfo serverInfo = null;
    
    private final ClientInfo clientInfo;

    private final InputStream input;

    private final OutputStream output;

    
    /**
     * Progress of non-blocking negotiateMagic; it starts at INIT and moves one step each time a
     * four-byte exchange completes.
     */
    private HandshakeState handshakeState;
    
    /**
     * Progress of non-blocking negotiateSession; it starts at INIT and moves to READ_SERVER_INFO
     * once the header has been sent.
     */
    private InfoState infoState;

    
    /**
     * Absolute time in milliseconds, set at the INIT step of either non-blocking phase; both
     * phases check it through checkDeadline.
     */
    private long deadline;
    /**
     * Expected server reply, computed at READ_RANDOM_NUMBER and compared at READ_REPLY, possibly
     * during a later call.
     */
    private int[] randomNumber;
    
    /**
     * Kept across non-blocking calls because ServerInfoReader holds its own partial parse state
     * between calls.
     */
    private ServerInfoReader reader;    
    private ClientInfoWriter writer; 

    public HandshakeSession(InputStream input, OutputStream output, ClientInfo clientInfo)
    {
        this.input = input;
        this.output = output;
        this.clientInfo = clientInfo;
        this.handshakeState = HandshakeState.INIT;
        this.infoState = InfoState.INIT;
    }

    /**
     * Called at the top of each non-blocking step, before checking for available data, so polling
     * after the deadline fails even when bytes are waiting.
     */
    private void checkDeadline() throws HandshakeException
    {
        if( System.currentTimeMillis() >= deadline )
        {
            throw new HandshakeException( 65540 );
        }
    }

    /**
     * Perform initial protocol check and handshake.
     * @param timeoutmillis Timeout in milliseconds.
     * @return true once the handshake is complete, false if not blocking and more data is needed.
     * @throws HandshakeException in case of unexpected server information
     */
    public boolean negotiateMagic( boolean blocking, int timeoutmillis, boolean testonly ) throws HandshakeException
    {
            int[] randomnumber;
            int[] replybytes; 

            try {

                 
                // Blocking path: the time limit is only checked after each four-byte read, so a
                // read that stalls is not cut short by this method.
                if (blocking) {

                    long endtimemillis = System.currentTimeMillis() + timeoutmillis;

                    byte[] buffer = new byte[4];
                    int[] intBuffer = new int[4];

                    // write magic byte request and wait for the server magic number
    
                    output.write( new byte[] { 0 } );
                    output.flush();
    
                    // read() returns 0 to 255, or -1 at end of stream; a -1 can never match the
                    // expected magic bytes, so it fails the check below.
                    intBuffer[0] = input.read();
                    intBuffer[1] = input.read();
                    intBuffer[2] = input.read();
                    intBuffer[3] = input.read();
    
                    // The expected bytes are MAGIC_NUMBER in big-endian order.
                    if( intBuffer[0] != 0xde || intBuffer[1] != 0xad || intBuffer[2] != 0xf0 || intBuffer[3] != 0x0d )
                    {
                        throw new HandshakeException( 65536 );
                    }

                    if( System.currentTimeMillis() >= endtimemillis )
                    {
                        throw new HandshakeException( 65540 );
                    }

                    // MAGIC_MASK is sent big-endian, highest byte first.
                    buffer[0] = (byte)(MAGIC_MASK >> 24 & 0xFF);
                    buffer[1] = (byte)(MAGIC_MASK >> 16 & 0xFF);
                    buffer[2] = (byte)(MAGIC_MASK >> 8 & 0xFF);
                    buffer[3] = (byte)(MAGIC_MASK & 0xFF);

                    // write 4 byte client magic int
                    output.write( buffer );
                    output.flush();
    
                    intBuffer[0] = input.read();
                    intBuffer[1] = input.read();
                    intBuffer[2] = input.read();
                    intBuffer[3] = input.read();

                    if( System.currentTimeMillis() >= endtimemillis )
                    {
                        throw new HandshakeException( 65540 );
                    }

                    // Each challenge byte is XORed with 0x55; the reply sends them in reverse
                    // order. The expected answer further XORs with 0xaa, giving the complement of
                    // the inputs in order [in2, in1, in0, in3]. Example: input 01 02 03 04 becomes
                    // 54 57 56 51, so the reply is 51 56 57 54 and the expected answer is fc fd fe
                    // fb.
                    randomnumber = new int[4];
                    replybytes = new int[4];

                    // reverse the byte order of the random number
                    randomnumber[2] = replybytes[3] = 0x55 ^ intBuffer[0];
                    randomnumber[1] = replybytes[2] = 0x55 ^ intBuffer[1];
                    randomnumber[0] = replybytes[1] = 0x55 ^ intBuffer[2];
                    randomnumber[3] = replybytes[0] = 0x55 ^ intBuffer[3];

                    // expected server reply
                    randomnumber[3] = randomnumber[3] ^ 0xaa;
                    randomnumber[2] = randomnumber[2] ^ 0xaa;
                    randomnumber[1] = randomnumber[1] ^ 0xaa;
                    randomnumber[0] = randomnumber[0] ^ 0xaa;
        
                    // Masking with 0xff turns each 0 to 255 int back into the byte that is sent on
                    // the wire.
                    buffer[0] = (byte)(replybytes[0] & 0xff);
                    buffer[1] = (byte)(replybytes[1] & 0xff);
                    buffer[2] = (byte)(replybytes[2] & 0xff);
                    buffer[3] = (byte)(replybytes[3] & 0xff);

                    output.write( buffer );
                    output.flush();

                    intBuffer[0] = input.read();
                    intBuffer[1] = input.read();
                    intBuffer[2] = input.read();
                    intBuffer[3] = input.read();

                    // In test mode the server's answer is still read, so the stream stays aligned,
                    // but it is not compared.
                    if( !testonly && !Arrays.equals( randomnumber, intBuffer ) )
                    {
                        throw new HandshakeException( 65537 );                
                    }

                    if( System.currentTimeMillis() >= endtimemillis )
                    {
                        throw new HandshakeException( 65540 );
                    }

                    return true;

                } else {

                    // Non-blocking path: each completed step updates handshakeState and falls
                    // through to the next block within the same call, so with enough data ready
                    // the whole exchange can finish in one call.
                    if( handshakeState == HandshakeState.INIT )
                    {
                        deadline = System.currentTimeMillis() + timeoutmillis;
                
                        output.write( new byte[] { 0 } );
                        output.flush();
                
                        handshakeState = HandshakeState.READ_SERVER_MAGIC;
                    }
            
                    if( handshakeState == HandshakeState.READ_SERVER_MAGIC )
                    {
                        checkDeadline();
            
                        // All four bytes must already be available so that the reads below cannot
                        // block; returning false keeps the current state for the next call.
                        if( !blocking && input.available() < 4 )
                        {
                            return false;
                        }

                        int[] intBuffer = new int[4];
                        byte[] buffer = new byte[4];

                        intBuffer[0] = input.read();
                        intBuffer[1] = input.read();
                        intBuffer[2] = input.read();
                        intBuffer[3] = input.read();
            
                        if( intBuffer[0] != 0xde || intBuffer[1] != 0xad || intBuffer[2] != 0xf0 || intBuffer[3] != 0x0d )
                        {
                            throw new HandshakeException( 65536 );
                        }

                        buffer[0] = (byte)(MAGIC_MASK >> 24 & 0xFF);
                        buffer[1] = (byte)(MAGIC_MASK >> 16 & 0xFF);
                        buffer[2] = (byte)(MAGIC_MASK >> 8 & 0xFF);
                        buffer[3] = (byte)(MAGIC_MASK & 0xFF);

                        // write 4 byte client magic int
                        output.write( buffer );
                        output.flush();
                
                        handshakeState = HandshakeState.READ_RANDOM_NUMBER;
                    }
            
                    if( handshakeState == HandshakeState.READ_RANDOM_NUMBER )
                    {
                        checkDeadline();
            
                        if( !blocking && input.available() < 4 )
                        {
                            return false;
                        }

                        int[] intBuffer = new int[4];
                        byte[] buffer = new byte[4];

                        intBuffer[0] = input.read();
                        intBuffer[1] = input.read();
                        intBuffer[2] = input.read();
                        intBuffer[3] = input.read();

                        // Stored in the field rather than a local, because the comparison may
                        // happen in a later call.
                        randomNumber = new int[4];
                        replybytes = new int[4];

                        // reverse the byte order of the random number
                        randomNumber[2] = replybytes[3] = 0x55 ^ intBuffer[0];
                        randomNumber[1] = replybytes[2] = 0x55 ^ intBuffer[1];
                        randomNumber[0] = replybytes[1] = 0x55 ^ intBuffer[2];
                        randomNumber[3] = replybytes[0] = 0x55 ^ intBuffer[3];

                        // expected server reply
                        randomNumber[3] = randomNumber[3] ^ 0xaa;
                        randomNumber[2] = randomNumber[2] ^ 0xaa;
                        randomNumber[1] = randomNumber[1] ^ 0xaa;
                        randomNumber[0] = randomNumber[0] ^ 0xaa;
                        
                        buffer[0] = (byte)(replybytes[0] & 0xff);
                        buffer[1] = (byte)(replybytes[1] & 0xff);
                        buffer[2] = (byte)(replybytes[2] & 0xff);
                        buffer[3] = (byte)(replybytes[3] & 0xff);
                        
                        output.write( buffer );
                        output.flush();
                
                        handshakeState = HandshakeState.READ_REPLY;
                    }
            
                    if( handshakeState == HandshakeState.READ_REPLY )
                    {
                        checkDeadline();
            
                        if( !blocking && input.available() < 4 )
                        {
                            return false;
                        }

                        int[] intBuffer = new int[4];

                        intBuffer[0] = input.read();
                        intBuffer[1] = input.read();
                        intBuffer[2] = input.read();
                        intBuffer[3] = input.read();
            
                        // When the reply matches, control reaches the final return true.
                        if( !testonly && !Arrays.equals( randomNumber, intBuffer ) )
                        {
                            throw new HandshakeException( 65537 );                
                        }
                    }
                    else
                    {
                        return false;
                    }
                }

                return true;
            }
            catch( IOException io )
            {
                // Stack traces are printed except for certificate failures; every IOException is
                // reported with the same handshake error code.
                if( !(io.getCause() instanceof CertificateException) )
                    io.printStackTrace();
                throw new HandshakeException( 65545 );
            }
             
    }
    
    
    /**
     * Encodes as ASCII, falling back to the platform default charset if that name is rejected; it
     * is used for the handshake header.
     */
    private static byte[] toAsciiBytes( String s )
    {
        try {
            return s.getBytes( "ASCII" );
        } catch( UnsupportedEncodingException ex ) {
            return s.getBytes();
        }
    }

    /**
     * Receive server info, check it, check client info and send client info.
     * @param timeoutmillis Timeout in milliseconds.
     * @return true once the client info was sent, false if not blocking and more data is needed.
     * @throws LicenseException Server restricts some option the client has set.
     * @throws HandshakeException in case of unexpected server information
     */
    public boolean negotiateSession( boolean blocking, String handshakeHeader, int timeoutmillis ) throws HandshakeException
    {
            try {

                // Blocking path: the time limit is checked once, after the server info has been
                // read and the license type checked.
                if (blocking) {

                    long endtimemillis = System.currentTimeMillis() + timeoutmillis;
                    ServerInfoReader infoReader = new ServerInfoReader( input );
                    ClientInfoWriter writer = new ClientInfoWriter( output );

                    // write handshake request header
                    output.write( toAsciiBytes( handshakeHeader ) );
                    output.flush();

                    // The server's version text must contain the client's license type name, taken
                    // from GlobalSettings; a null version skips this check.
                    serverInfo = infoReader.readServerInfo( true );
                    String licenseType = GlobalSettings.getInstance().getType().toString();
                    if( serverInfo.version != null && !serverInfo.version.contains( licenseType ) )
                    {
                        throw new LicenseException( licenseType, new String[] { serverInfo.version } );
                    }
                    if( System.currentTimeMillis() >= endtimemillis )
                    {
                        throw new HandshakeException( 65540 );
                    }
                    
                    // The requested protocol must be in the server's list; the exception carries
                    // the server's protocols.
                    if( !serverInfo.supportsProtocol( clientInfo.protocol ) )
                    {
                        throw new LicenseException( clientInfo.protocol, serverInfo.getProtocols() );
                    }
                        
                    // send client version and type and auto-logon credentials
                    writer.writeClientInfo( clientInfo );                
                    // Flushing is needed because ClientInfoWriter only writes to the stream.
                    output.flush();

                    return true;

                } else {

                    // Non-blocking path: the header is sent once at INIT, and later calls go
                    // straight to reading the server info.
                    if( infoState == InfoState.INIT )
                    {
                        deadline = System.currentTimeMillis() + timeoutmillis;

                        reader = new ServerInfoReader( input );
                        writer = new ClientInfoWriter( output );

                        // write handshake request header
                        output.write( toAsciiBytes( handshakeHeader ) );
                        output.flush();
                        
                        infoState = InfoState.READ_SERVER_INFO;
                    }
    
                    if( infoState == InfoState.READ_SERVER_INFO )
                    {
                        checkDeadline();
    
                        // The reader returns null until every field up to the final NUL has
                        // arrived, and keeps what it has parsed for the next call.
                        serverInfo = reader.readServerInfo( blocking );
                        
                        if( !blocking && serverInfo == null )
                            return false;
                        
                        String licenseType = GlobalSettings.getInstance().getType().toString();
                        if( serverInfo.version != null && !serverInfo.version.contains( licenseType ) )
                        {
                            throw new LicenseException( licenseType, new String[] { serverInfo.version } );
                        }
                        
                        if( !serverInfo.supportsProtocol( clientInfo.protocol ) )
                        {
                            throw new LicenseException( clientInfo.protocol, serverInfo.getProtocols() );
                        }
                            
                        // send client version and type and auto-logon credentials
                        writer.writeClientInfo( clientInfo );                
                        output.flush();
                    }
                    else
                    {
                        return false;
                    }
                }
                
                return true;
            }
            catch( IOException io )
            {
                // Any I/O failure, including one while writing the client info, is reported with
                // the same code negotiateMagic uses.
                throw new HandshakeException( 65545 );
            }
    }
    
    /**
     * Returns the server version label this client session is using. 
     * @return Server version label this client session is using 
     */
    public String getServerVersion() {
    	// Requires negotiateSession to have read the server info first.
    	return serverInfo.version;
    }

    /**
     * Returns the license id this client session is using. 
     * @return License id this client session is using or empty string.
     */
    public String getLicenseId() {
        return serverInfo.licenseId;
    }

    /**
     * Retrieves this sessions client info data.
     * @return this sessions client info data.
     */
    public ClientInfo getClientInfo() {
        return clientInfo;
    }   
	

    /**
     * Steps of non-blocking negotiateMagic, in the order they run.
     */
    enum HandshakeState {
        INIT,
        READ_SERVER_MAGIC,
        READ_RANDOM_NUMBER,
        READ_REPLY;
    }

	/**
	 * Steps of non-blocking negotiateSession.
	 */
	enum InfoState {
	    INIT,
	    READ_SERVER_INFO;
	}
}
