/*
 * Decodes the client's opening message into a ClientInfo: two NUL-terminated ASCII fields, first a
 * ';'-separated version field and then the protocol name, matching the layout ClientInfoWriter
 * produces. In blocking mode readValue reads both fields straight through. In non-blocking mode it
 * keeps the partial bytes, the ClientInfo being filled and its progress in instance fields, so the
 * caller can call it repeatedly; it returns null until the second NUL arrives. Any parse error
 * becomes an IOException and clears that progress, so the next call starts a new message.
 */
package com.fenbefen.client.core.e.protocol;

import com.fenbefen.client.core.io.DataReader;
import com.fenbefen.system.codec.Base64Decoder;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Reads client version, autologon data and requested protocol.
 */
public class ClientInfoReader extends DataReader<ClientInfo> {
	
	/**
	 * Created by newDecoder, whose default action for malformed or unmappable input is REPORT, so
	 * any byte outside 7-bit ASCII makes decode throw CharacterCodingException instead of
	 * substituting a character.
	 */
	static final CharsetDecoder asciiDecoder = Charset.forName("ASCII").newDecoder();
	
	/**
	 * Non-blocking progress: which of the two NUL-terminated fields is being collected; a null
	 * state field means no message is in progress.
	 */
	enum ReadState {
		READ_CLIENT_VERSION,
		READ_CLIENT_PROTOCOL,
	}
	
	/**
	 * These four fields carry a partly read message between non-blocking calls; the blocking path
	 * uses its own locals and leaves them untouched.
	 */
	private ClientInfo info;
	private ClientInfoReader.ReadState state;	
	private byte[] buffer;
	private int bufferLength;
	
	public ClientInfoReader(InputStream input) {
		super(input);
	}

	/**
	 * {@inheritDoc}
	 * @throws IOException 
	 */
	@Override
	public ClientInfo readValue( boolean blocking ) throws IOException {

            try {
            if( blocking )
            {
                ClientInfo info = new ClientInfo();

                // read version info block
                byte[] buffer = readTerminatedField();

                // Here the whole array is the field, because readTerminatedField returns exactly
                // the bytes before the NUL.
                parseVersionField( info, buffer, buffer.length );

                // read protocol info block
                buffer = readTerminatedField();

                parseProtocolField( info, buffer, buffer.length );

                return info;

            } else {

                // clear state
                if( state == null )
                {
                    // A null state means the previous message finished or failed, so a new
                    // ClientInfo and an empty 256-byte buffer are set up.
                    state = ReadState.READ_CLIENT_VERSION;
                    info = new ClientInfo();
                    buffer = new byte[256];
                    bufferLength = 0;
                }

                // read version text
                byte b;
                while( state == ReadState.READ_CLIENT_VERSION )
                {
                    // Returning null with nothing consumed keeps state, buffer and bufferLength
                    // intact, so the next call resumes at the same byte.
                    if( !blocking && available() < 1 )
                    {
                        return null;
                    }

                    if( (b = (byte)readByte()) != 0 )
                    {
                        buffer[bufferLength++] = b;

                        // The buffer grows as soon as it fills, so the next store always has room:
                        // after 256 bytes it becomes 512 with the old contents copied in.
                        if( bufferLength >= buffer.length )
                        {
                            byte[] newbuffer = new byte[buffer.length+256];
                            System.arraycopy( buffer, 0, newbuffer, 0, buffer.length );
                            buffer = newbuffer;
                        }
                    }
                    else
                    {
                        // Only the first bufferLength bytes are decoded; the rest of the array is
                        // unused capacity.
                        parseVersionField( info, buffer, bufferLength );
                        
                        state = ReadState.READ_CLIENT_PROTOCOL;
                        // A fresh buffer for the protocol field, so its bytes never mix with the
                        // version field.
                        buffer = new byte[256];
                        bufferLength = 0;
                    }
                }

                // read protocol string
                while( state == ReadState.READ_CLIENT_PROTOCOL )
                {
                    if( !blocking && available() < 1 )
                    {
                        return null;
                    }

                    if( (b = (byte)readByte()) != 0 )
                    {
                        buffer[bufferLength++] = b;

                        if( bufferLength >= buffer.length )
                        {
                            byte[] newbuffer = new byte[buffer.length+256];
                            System.arraycopy( buffer, 0, newbuffer, 0, buffer.length );
                            buffer = newbuffer;
                        }
                    }
                    else
                    {
                        // Clearing state makes the next call build a new ClientInfo rather than
                        // keep adding to this one.
                        parseProtocolField( info, buffer, bufferLength );

                        state = null;
                        return info;
                    }
                }

                return null;

            }
            } catch( IllegalArgumentException ex ) {
                // Errors from parsing (decode failures, a non-numeric or missing client type)
                // reset the state before being rethrown as IOException.
                state = null;
                throw new IOException( "Invalid client info", ex );
            } catch( IndexOutOfBoundsException ex ) {
                state = null;
                throw new IOException( "Invalid client info", ex );
            }
	}

	/**
	 * Reads bytes up to a NUL and returns them without the terminator; end of stream before the
	 * NUL throws EOFException.
	 */
	private byte[] readTerminatedField() throws IOException
	{
            ByteArrayOutputStream field = new ByteArrayOutputStream();
            int r;
            while( (r = readByte()) != 0 )
            {
                if( r == -1 )
                {
                    throw new EOFException();
                }
                field.write( r );
            }
            return field.toByteArray();
	}

	/**
	 * Example: "1.0;3;U:P;m1;s9" gives clientVersion "1.0", clientType 3, username and password
	 * from the Base64-decoded "U" and "P", machineId "m1" and sessionId "s9". split(";") drops
	 * trailing empty entries, so "1.0;3;;m1;" yields four parts and sessionId stays unset.
	 */
	private static void parseVersionField( ClientInfo info, byte[] buffer, int count )
	{
            try {
                String[] vit = asciiDecoder.decode( ByteBuffer.wrap( buffer, 0, count ) ).toString().split( ";" );
                info.clientVersion = vit[0];

                // A non-numeric type throws NumberFormatException and a field without a ';' leaves
                // no vit[1]; readValue turns both into IOException.
                info.clientType = Integer.valueOf( vit[1] );

                if( vit.length > 2 )
                {
                    // The -1 limit keeps empty entries so positions stay fixed: ":P" splits into
                    // two entries and P lands in the password, not the username. Only the first
                    // five entries are mapped.
                    String[] logon = vit[2].split( ":", -1 );

                    for( int i = 0; i < logon.length; i++ )
                    {
                        logon[i] = Base64Decoder.decode( logon[i] );
                    }
                    
                    if( logon.length > 0 )
                    {
                        info.autologonUsername = logon[0];
                    }
                    if( logon.length > 1 )
                    {
                        info.autologonPassword = logon[1];
                    }
                    if( logon.length > 2 )
                    {
                        info.autologonProgram = logon[2];
                    }
                    if( logon.length > 3 )
                    {
                        info.autologonMenu = logon[3];
                    }
                    if( logon.length > 4 )
                    {
                        info.autologonLibrary = logon[4];
                    }
                }
			
                if( vit.length > 3 )
                {
                    info.machineId = vit[3];
                }

                if( vit.length > 4 )
                {
                    info.sessionId = vit[4];
                }

            } catch( CharacterCodingException ex ) {
                // Rethrown as an unchecked IllegalArgumentException so readValue's catch converts
                // it into IOException.
                throw new IllegalArgumentException( ex );
            }
        }

	private static void parseProtocolField( ClientInfo info, byte[] buffer, int count )
	{
            try {

                info.protocol = asciiDecoder.decode( ByteBuffer.wrap( buffer, 0, count ) ).toString();
			
            } catch( CharacterCodingException ex ) {
                throw new IllegalArgumentException( ex );
            }
	}
}
