package com.fenbefen.client.core.e.protocol;

import com.fenbefen.client.core.io.ActionSerializable;

/**
 * Representation of the client parameters sent to the server.
 */
public class ClientInfo implements ActionSerializable {

	/**
	 * Client version.
	 */
	public String clientVersion;

	/**
	 * Client type.
	 */
	public int clientType;

	/**
	 * Requested protocol.
	 */
	public String protocol;

	/**
	 * Session id.
	 */
	public String sessionId;
	
	/**
	 * When using autologon, this is the username.
	 */
	public String autologonUsername;
	
	/**
	 * When using autologon, this is the password.
	 */
	public String autologonPassword;
	
	/**
	 * When using autologon, this is the menu.
	 */
	public String autologonMenu;
	
	/**
	 * When using autologon, this is the program.
	 */
	public String autologonProgram;
	
	/**
	 * When using autologon, this is the library.
	 */
	public String autologonLibrary;
	
	/**
	 * When using autologon, this is the local LU.
	 */
	public String localLuName;
	
	/**
	 * When using autologon, this is the Session LU.
	 */
	public String sessionLuName;
	
	/**
	 * When using autologon, this is the device name.
	 */
	public String deviceName;
	
	/**
	 * When using autologon, this is the script.
	 */
	public String script;
	
	/**
	 * Client computer's machine id.
	 */
	public String machineId;
	
	/**
	 * Extra options argument for the server.
	 */
	public String extraOptions;

	/**
	 * Special extra data parameter to deliver via autologon parameters.
	 */
	public byte[] extraBytes;
	
	/**
	 * Special extra data parameter to deliver via autologon parameters.
	 */
	public String extraString;

	/**
	 * String representation of object.
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append( "Client version: " + this.clientVersion );
            sb.append( "\nClient type: " + this.clientType );
            sb.append( "\nProtocol: " + this.protocol );
            sb.append( "\nMachine id: " + machineId );
            if( autologonUsername != null && autologonUsername.length() > 0 )
                sb.append( "\nAutologon username: " + this.autologonUsername );
            if( autologonPassword != null && autologonPassword.length() > 0 )
                sb.append( "\nAutologon password: ********" );
            if( autologonMenu != null && autologonMenu.length() > 0 )
                sb.append( "\nAutologon menu: " + this.autologonMenu );
            if( autologonProgram != null && autologonProgram.length() > 0 )
                sb.append( "\nAutologon program: " + this.autologonProgram );
            if( autologonLibrary != null && autologonLibrary.length() > 0 )
                sb.append( "\nAutologon library: " + this.autologonLibrary );
            if( script != null && script.length() > 0 )
                sb.append( "\nScript: " + script );
            if( localLuName != null && localLuName.length() > 0 )
                sb.append( "\nLocal LuName: " + this.localLuName );
            if( sessionLuName != null && sessionLuName.length() > 0 )
                sb.append( "\nSession LuName: " + this.sessionLuName );
            if( deviceName != null && deviceName.length() > 0 )
                sb.append( "\nDevice name: " + this.deviceName );
            if( sessionId != null && sessionId.length() > 0 )
                sb.append( "\nSession ID: " + this.sessionId );
            return sb.toString();
	}	
}
