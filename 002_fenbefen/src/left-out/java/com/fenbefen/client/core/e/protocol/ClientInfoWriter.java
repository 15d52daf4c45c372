/*
 * Serializes a ClientInfo into the byte layout ClientInfoReader parses: a ';'-separated info
 * field, then the protocol name, each ended by a NUL byte and sent with a single output.write. The
 * info field holds version, type, an optional ':'-separated block of mostly Base64-encoded
 * autologon values, then machineId, sessionId and extraOptions. Nothing is flushed here;
 * HandshakeSession flushes after calling writeClientInfo.
 */
package com.fenbefen.client.core.e.protocol;

import com.fenbefen.client.core.io.BaseOutputWriter;
import com.fenbefen.system.codec.Base64Encoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Client Info Data Writer.
 */
public class ClientInfoWriter extends BaseOutputWriter {

	/**
	 * Basic client information writer constructor.
	 * @param output Output stream
	 */
	public ClientInfoWriter(OutputStream output) {
		super(output);
	}
	
	/**
	 * Encodes the clientinfo value object into the server format and writes to output stream.
	 * @param clientInfo the clientinfo data value object
	 * @throws IOException When writing data to output stream throws an IO Exception
	 */
	public void writeClientInfo( ClientInfo clientInfo ) throws IOException
	{
            // The info field always starts "version;type;"; for example version "1.0" and type 3
            // give "1.0;3;".
            StringBuffer sb = new StringBuffer( clientInfo.clientVersion + ";" + clientInfo.clientType + ";" );

            // LuName may be blank
            if( (clientInfo.autologonUsername != null && clientInfo.autologonUsername.length() > 0) ||
                (clientInfo.localLuName != null && clientInfo.localLuName.length() > 0) || 
                (clientInfo.sessionLuName != null && clientInfo.sessionLuName.length() > 0) ||
                (clientInfo.deviceName != null && clientInfo.deviceName.length() > 0) ||
                clientInfo.extraBytes != null || 
                (clientInfo.extraString != null && clientInfo.extraString.length() > 0) ||
                (clientInfo.script != null && clientInfo.script.length() > 0) )
            {
                if( clientInfo.autologonUsername != null && clientInfo.autologonUsername.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.autologonUsername ));
                }
                // Separators are appended even for empty values so every value keeps its position:
                // with only a username U the block is Base64(U) followed by six colons and an
                // empty script.
                sb.append( ":" );

                if( clientInfo.autologonPassword != null && clientInfo.autologonPassword.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.autologonPassword ));
                }
                sb.append( ":" );

                if( clientInfo.autologonProgram != null && clientInfo.autologonProgram.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.autologonProgram ));
                }
                sb.append( ":" );

                if( clientInfo.autologonMenu != null && clientInfo.autologonMenu.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.autologonMenu ));
                }
                sb.append( ":" );

                if( clientInfo.autologonLibrary != null && clientInfo.autologonLibrary.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.autologonLibrary ));
                }
                sb.append( ":" );

                // A single slot carries one of three values, chosen in order: local LU name, then
                // session LU name, then device name.
                if( clientInfo.localLuName != null && clientInfo.localLuName.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.localLuName ));
                }
                else if( clientInfo.sessionLuName != null && clientInfo.sessionLuName.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.sessionLuName ));
                }
                else if( clientInfo.deviceName != null && clientInfo.deviceName.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.deviceName ));
                }
                sb.append( ":" );

                if( clientInfo.script != null && clientInfo.script.length() > 0 )
                {
                    sb.append( Base64Encoder.encode( clientInfo.script ));
                }
                
                // extraString is appended as-is, without Base64, and takes precedence over
                // extraBytes; either one adds a seventh ':'-separated entry.
                if( clientInfo.extraString != null && clientInfo.extraString.length() > 0 )
                {
                    sb.append( ":" );
                    sb.append( clientInfo.extraString );
                }
                else if( clientInfo.extraBytes != null )
                {
                    sb.append( ":" );
                    sb.append( Base64Encoder.encodeBytes( clientInfo.extraBytes ));
                }
            }

            // String concatenation writes a null machineId, sessionId or extraOptions as the text
            // "null". Without an autologon block this yields
            // "version;type;;machineId;sessionId;extraOptions" with an empty third field.
            sb.append( ";" + clientInfo.machineId + ";" + clientInfo.sessionId );
            sb.append( ";" + clientInfo.extraOptions );

            byte[] infoBytes = encodeAscii(sb.toString());
            byte[] protoBytes = encodeAscii(clientInfo.protocol);

            int infoLength = infoBytes.length;
            int protoLength = protoBytes.length;

            // Two extra bytes for the two NUL terminators: a 10-byte info field and a 3-byte
            // protocol give 15 bytes, with zeros at index 10 and index 14.
            byte[] buffer = new byte[infoLength+protoLength+2];

            System.arraycopy(infoBytes,  0, buffer, 0      , infoLength);
                             buffer[infoLength]    = 0;
            System.arraycopy(protoBytes, 0, buffer, infoLength+1    , protoLength);
                             buffer[infoLength+protoLength+1] = 0;

            output.write(buffer);
	}

	/** 
	 * Simple string to ascii bytes conversion.
	 * @param str String to convert
	 * @return conversion result
	 */
	private static byte[] encodeAscii(String str)
	{
		byte[] ascii = null;
		try {
			// Characters that US-ASCII cannot represent are replaced by the charset's default
			// replacement byte.
			ascii = str.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			// If the ASCII charset name is rejected, the platform default charset is used instead.
			ascii = str.getBytes();
		}
		return ascii;
	}

}
