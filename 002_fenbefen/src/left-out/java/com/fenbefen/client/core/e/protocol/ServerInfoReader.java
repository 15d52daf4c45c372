package com.fenbefen.client.core.e.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads server version, license id and licensed protocols.
 */
public class ServerInfoReader {
	
	enum ParseState {
		READ_VERSION,
		READ_LICENSE_ID,
		READ_PROTOCOLS,
	}
	
	private ServerInfoReader.ParseState state;
	
	private ServerInfo serverInfo;
	private StringBuffer versionBuffer;
	private StringBuffer licenseBuffer;
	private StringBuffer protocolBuffer;

	private final InputStream input;
	
	public ServerInfoReader(InputStream input) {
		this.input = input;
	}

	/**
	 * Reads the server info.
	 * @return the server info, or null if not blocking and more data is needed.
	 * @throws IOException 
	 */
	public ServerInfo readServerInfo( boolean blocking ) throws IOException {
		
            if( blocking ) {

                ServerInfo info = new ServerInfo();

                StringBuffer buffer = new StringBuffer();

                // read version info block
                readField( true, buffer );
                info.version = buffer.toString();

                // read license info block
                buffer = new StringBuffer();
                readField( true, buffer );
                info.licenseId = buffer.toString();

                // read protocols field

                int read = 255;
                while( read != 0 && read != -1 )
                {
                    buffer = new StringBuffer();
                    read = readField( true, buffer );

                    String protocolName = buffer.toString();
                    if( protocolName.length() > 0 )
                    {
                        info.addProtocol( protocolName );
                    }
                }

                return info;

            } else {
		
		// clear state
		if( state == null ) {
			serverInfo = new ServerInfo();
			versionBuffer = new StringBuffer();
			state = ParseState.READ_VERSION;
		}
		
		// read version info block
		if( state == ParseState.READ_VERSION ) {
			
			int read = readField( blocking, versionBuffer );

			if( !blocking && read == -1 )
			{
				return null;
			}
			
			serverInfo.version = versionBuffer.toString();
			
			licenseBuffer = new StringBuffer();
			state = ParseState.READ_LICENSE_ID;
		}

		// read license info block
		if( state == ParseState.READ_LICENSE_ID ) {

			int read = readField( blocking, licenseBuffer );

			if( !blocking && read == -1 )
			{
				return null;
			}

			serverInfo.licenseId = licenseBuffer.toString();

			state = ParseState.READ_PROTOCOLS;
                        protocolBuffer = new StringBuffer();
		}

		// read protocols field
		while( state == ParseState.READ_PROTOCOLS ) {
			
			int read = readField( blocking, protocolBuffer );

			if( !blocking && read == -1 )
			{
				return null;
			}
			
                        if( protocolBuffer.length() > 0 )
                        {
                                serverInfo.addProtocol( protocolBuffer.toString() );
                                protocolBuffer = new StringBuffer();
                        }
                        
                        // end of licenses found
                        if( read == 0 )
                        {
                            state = null;
                            return serverInfo;
                        }
		}

                return null;
            }
	}

	/**
	 * Reads a single field until a 0 or ; value is found.
	 * @return the terminating value 0 or ';', or -1 at end of stream or if not blocking and no data is available.
	 * @throws IOException when underlying stream thrown an IOException
	 */
	private int readField( boolean blocking, StringBuffer field ) throws IOException
	{
		int read = 255;
		
		while( read != -1 )
		{
			if( !blocking && input.available() < 1 )
			{
				return -1;
			}
			
			read = input.read();
			
			if( read == 0 || read == ';' || read == -1 )
			{
				return read;
			}
			
			field.append( (char)read );
		}
		
		return read;
	}
}
