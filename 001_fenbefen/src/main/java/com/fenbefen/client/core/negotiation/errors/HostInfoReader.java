/*
 * Decodes a HostInfo from two zero-terminated ASCII strings: client info, then protocol name.
 * Client info splits on semicolons into version, numeric type, an optional colon-separated block
 * of Base64 UTF-8 autologon values, machine id and session id.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianReader;
import java.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class HostInfoReader extends AbstractLittleEndianReader {
	public HostInfoReader(InputStream i) {
		super(i);
	}

	public HostInfo readHostInfo() throws IOException {
		HostInfo hi = new HostInfo();
		// A fresh decoder reports non-ASCII bytes as CharacterCodingException, which is rethrown
		// unchanged.
		CharsetDecoder dec = Charset.forName("ASCII").newDecoder();
		byte[] buf = readZeroTerminated();
		try {
			String clientInfo = dec.decode(ByteBuffer.wrap(buf)).toString();

			// Example: "1.0;2;dXNlcg==:;M1;S1" gives version 1.0, type 2, username user, empty
			// password, machine id M1, session id S1.
			String[] clientInf = clientInfo.split(";");
			hi.clientVersion = clientInf[0];
			hi.clientType = Integer.valueOf(clientInf[1]).intValue();
			if (clientInf.length > 2) {
				// The -1 limit keeps empty trailing parts, so an absent value decodes to an empty
				// string; parts beyond the fifth are ignored.
				String[] autologon = clientInf[2].split(":", -1);
				for (int i = 0; i < autologon.length; i++) {
					autologon[i] = new String(Base64.getDecoder().decode(autologon[i]), "UTF-8");
				}
				if (autologon.length > 0) {
					hi.autologonUsername = autologon[0];
				}
				if (autologon.length > 1) {
					hi.autologonPassword = autologon[1];
				}
				if (autologon.length > 2) {
					hi.autologonProgram = autologon[2];
				}
				if (autologon.length > 3) {
					hi.autologonMenu = autologon[3];
				}
				if (autologon.length > 4) {
					hi.autologonLibrary = autologon[4];
				}
			}
			if (clientInf.length > 3) {
				hi.machineId = clientInf[3];
			}
			if (clientInf.length > 4) {
				hi.sessionId = clientInf[4];
			}
		} catch (CharacterCodingException cce) {
			throw cce;
		} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
			throw new IOException("Invalid client info", e);
		}
		buf = readZeroTerminated();
		try {
			hi.protocol = dec.decode(ByteBuffer.wrap(buf)).toString();
		} catch (CharacterCodingException cce) {
			throw cce;
		}
		return hi;
	}

	private byte[] readZeroTerminated() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int data;
		// Stops at a zero byte or at end of stream; the terminator is not included.
		while ((data = this.input.read()) > 0) {
			bytes.write(data);
		}
		return bytes.toByteArray();
	}
}
