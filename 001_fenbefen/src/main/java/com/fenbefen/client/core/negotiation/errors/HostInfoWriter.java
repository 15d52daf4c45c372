/*
 * Encodes a HostInfo into the framing HostInfoReader parses: a semicolon-separated client info
 * string and the protocol name, each ASCII and followed by a zero byte, written in one call
 * without flushing; ProtocolConnection flushes afterwards.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;
import java.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class HostInfoWriter extends AbstractLittleEndianWriter {
	public HostInfoWriter(OutputStream o) {
		super(o);
	}

	public void writeHostInfo(HostInfo hi) throws IOException {
		// Starts with "version;type;" so the autologon block, even when omitted, leaves an empty
		// third field.
		StringBuffer clientInfo = new StringBuffer(hi.clientVersion + ";" + hi.clientType + ";");
		// The block is written only if a username, LU name, device name, script or extra data is
		// present; password, program, menu or library alone do not trigger it.
		if (((hi.autologonUsername != null) && (hi.autologonUsername.length() > 0)) || ((hi.localLuName != null) && (hi.localLuName.length() > 0))
				|| ((hi.sessionLuName != null) && (hi.sessionLuName.length() > 0))
				|| ((hi.deviceName != null) && (hi.deviceName.length() > 0)) || (hi.extraData != null)
				|| ((hi.script != null) && (hi.script.length() > 0))) {
			if ((hi.autologonUsername != null) && (hi.autologonUsername.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.autologonUsername.getBytes("UTF-8")));
			}
			// Each slot is Base64 of the UTF-8 bytes, empty when absent, so positions stay fixed:
			// username "u" alone yields "dQ==:::::".
			clientInfo.append(":");
			if ((hi.autologonPassword != null) && (hi.autologonPassword.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.autologonPassword.getBytes("UTF-8")));
			}
			clientInfo.append(":");
			if ((hi.autologonProgram != null) && (hi.autologonProgram.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.autologonProgram.getBytes("UTF-8")));
			}
			clientInfo.append(":");
			if ((hi.autologonMenu != null) && (hi.autologonMenu.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.autologonMenu.getBytes("UTF-8")));
			}
			clientInfo.append(":");
			if ((hi.autologonLibrary != null) && (hi.autologonLibrary.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.autologonLibrary.getBytes("UTF-8")));
			}
			clientInfo.append(":");
			// The sixth slot carries the first non-empty of local LU name, session LU name and
			// device name.
			if ((hi.localLuName != null) && (hi.localLuName.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.localLuName.getBytes("UTF-8")));
			} else if ((hi.sessionLuName != null) && (hi.sessionLuName.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.sessionLuName.getBytes("UTF-8")));
			} else if ((hi.deviceName != null) && (hi.deviceName.length() > 0)) {
				clientInfo.append(Base64.getEncoder().encodeToString(hi.deviceName.getBytes("UTF-8")));
			}
			if ((hi.script != null) && (hi.script.length() > 0)) {
				clientInfo.append(":" + Base64.getEncoder().encodeToString(hi.script.getBytes("UTF-8")));
			}
			if (hi.extraData != null) {
				// Without a script the double colon leaves the seventh slot empty, so extra data
				// always lands in the eighth.
				clientInfo.append((hi.script != null) && (hi.script.length() > 0) ? ":" : "::");
				clientInfo.append(Base64.getEncoder().encodeToString(hi.extraData));
			}
		}
		clientInfo.append(";" + hi.machineId + ";" + hi.sessionId);
		byte[] clientInfoBytes = toAsciiBytes(clientInfo.toString());
		byte[] protocolBytes = toAsciiBytes(hi.protocol);
		// Two extra bytes hold the terminators: 10 bytes of client info and 3 of protocol give 15
		// bytes with zeros at indexes 10 and 14.
		byte[] data = new byte[clientInfoBytes.length + protocolBytes.length + 2];
		System.arraycopy(clientInfoBytes, 0, data, 0, clientInfoBytes.length);
		data[clientInfoBytes.length] = 0;
		System.arraycopy(protocolBytes, 0, data, 1 + clientInfoBytes.length, protocolBytes.length);
		data[(data.length - 1)] = 0;
		this.out.write(data);
	}

	/**
	 * Unmappable characters become the charset's replacement byte; the platform default is used
	 * only if ASCII is unsupported.
	 */
	private static byte[] toAsciiBytes(String s) {
		byte[] b = null;
		try {
			b = s.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		return b;
	}
}
