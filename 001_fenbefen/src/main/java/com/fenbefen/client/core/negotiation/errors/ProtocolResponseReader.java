/*
 * Parses the server's reply as semicolon-separated tokens ended by a zero byte or end of stream:
 * the first is the server version, the rest are supported protocols. "V1;A;;B" then zero gives
 * version V1 and protocols A and B, since empty tokens are skipped.
 */
package com.fenbefen.client.core.negotiation.errors;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolResponseReader {

	private final InputStream input;

	public ProtocolResponseReader(InputStream i) {
		this.input = i;
	}

	public ServerInfo readServerInfo() throws IOException {
		ServerInfo info = new ServerInfo();
		StringBuffer token = new StringBuffer();
		int c = readToken(token);
		info.serverVersion = token.toString();
		// stop at the terminating zero or at the end of the stream
		while (c != 0 && c != -1) {
			token = new StringBuffer();
			c = readToken(token);
			String protocol = token.toString();
			if (protocol.length() > 0) {
				info.addProtocol(protocol);
			}
		}
		return info;
	}

	/**
	 * Each byte becomes one char as is; the returned delimiter (0, ';' or -1) tells the caller
	 * whether more tokens follow.
	 */
	private int readToken(StringBuffer token) throws IOException {
		int c = 255;
		while (c != -1) {
			c = this.input.read();
			if ((c == 0) || (c == 59) || (c == -1)) {
				break;
			}
			token.append((char) c);
		}
		return c;
	}
}
