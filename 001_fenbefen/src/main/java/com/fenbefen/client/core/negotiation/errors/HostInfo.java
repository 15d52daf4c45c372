/*
 * Client-side negotiation packet: the values HostInfoWriter encodes and HostInfoReader decodes.
 * The reader fills only client version and type, the five autologon values, machine id, session id
 * and protocol; LU names, device name, script and extra data are written but not parsed back.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.negotiation.ProtocolPacket;

public class HostInfo implements ProtocolPacket {

	public String machineId;
	public String clientVersion;
	public int clientType;
	public String protocol;
	/**
	 * Autologon values travel Base64 encoded from UTF-8, separated by colons, inside the third
	 * semicolon field.
	 */
	public String autologonUsername;
	public String autologonPassword;
	public String autologonMenu;
	public String autologonProgram;
	public String autologonLibrary;
	public String sessionId;
	public String localLuName;
	public String sessionLuName;
	public String deviceName;
	public String script;
	/**
	 * Sent Base64 encoded as the last colon-separated slot of the autologon block.
	 */
	public byte[] extraData;

	/**
	 * The first four fields are always printed, null as the text null; the others only when
	 * non-empty, and the password only as asterisks. extraData is not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Client version: " + this.clientVersion);
		sb.append("\nClient type: " + this.clientType);
		sb.append("\nProtocol: " + this.protocol);
		sb.append("\nMachine id: " + this.machineId);
		if ((this.autologonUsername != null) && (this.autologonUsername.length() > 0)) {
			sb.append("\nAutologon username: " + this.autologonUsername);
		}
		if ((this.autologonPassword != null) && (this.autologonPassword.length() > 0)) {
			sb.append("\nAutologon password: ********");
		}
		if ((this.autologonMenu != null) && (this.autologonMenu.length() > 0)) {
			sb.append("\nAutologon menu: " + this.autologonMenu);
		}
		if ((this.autologonProgram != null) && (this.autologonProgram.length() > 0)) {
			sb.append("\nAutologon program: " + this.autologonProgram);
		}
		if ((this.autologonLibrary != null) && (this.autologonLibrary.length() > 0)) {
			sb.append("\nAutologon library: " + this.autologonLibrary);
		}
		if ((this.script != null) && (this.script.length() > 0)) {
			sb.append("\nScript: " + this.script);
		}
		if ((this.localLuName != null) && (this.localLuName.length() > 0)) {
			sb.append("\nLocal LuName: " + this.localLuName);
		}
		if ((this.sessionLuName != null) && (this.sessionLuName.length() > 0)) {
			sb.append("\nSession LuName: " + this.sessionLuName);
		}
		if ((this.deviceName != null) && (this.deviceName.length() > 0)) {
			sb.append("\nDevice name: " + this.deviceName);
		}
		if ((this.sessionId != null) && (this.sessionId.length() > 0)) {
			sb.append("\nSession ID: " + this.sessionId);
		}
		return sb.toString();
	}
}
