/*
 * Runs the client side of connection negotiation over a raw stream pair. handshake exchanges fixed
 * magic bytes and answers a four-byte challenge; requestConnection sends the host spec, reads the
 * server's version and protocol list into serverInfo, checks the client's protocol against it and
 * sends the HostInfo. Any I/O failure becomes a ProtocolException with an IHostSession start error
 * code.
 */
package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.ois.IHostSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ProtocolConnection implements ProtocolConstants {
	private final InputStream input;
	private final OutputStream output;
	private final HostInfo hostInfo;
	private ServerInfo serverInfo;

	public ProtocolConnection(InputStream i, OutputStream o, HostInfo hi) {
		this.serverInfo = null;

		this.input = i;
		this.output = o;
		this.hostInfo = hi;
	}

	/**
	 * timeoutMillis is measured from entry and checked only after each exchange completes, so it
	 * does not interrupt a blocking read.
	 */
	public void handshake(int timeoutMillis, boolean bypassResponse) throws ProtocolException {
		try {
			long timeoutTarget = System.currentTimeMillis();

			byte[] binRequest = new byte[4];
			int[] binResponse = new int[4];

			// A single zero byte opens the exchange before the server's four magic bytes are read.
			this.output.write(new byte[] { 0 });
			this.output.flush();

			// read returns -1 at end of stream, which never matches a magic byte, so a closed
			// stream reports wrong magic.
			binResponse[0] = this.input.read();
			binResponse[1] = this.input.read();
			binResponse[2] = this.input.read();
			binResponse[3] = this.input.read();
			if ((binResponse[0] != 222) || (binResponse[1] != 173) || (binResponse[2] != 240) || (binResponse[3] != 13)) {
				throw new ProtocolException(IHostSession.ERROR_START_WRONGMAGIC);
			}
			if (System.currentTimeMillis() >= timeoutTarget + timeoutMillis) {
				throw new ProtocolException(IHostSession.ERROR_START_TIMEOUT);
			}
			binRequest[0] = -70;
			binRequest[1] = -36;
			binRequest[2] = 13;
			binRequest[3] = -19;
			this.output.write(binRequest);
			this.output.flush();

			// These four bytes are the server's challenge.
			binResponse[0] = this.input.read();
			binResponse[1] = this.input.read();
			binResponse[2] = this.input.read();
			binResponse[3] = this.input.read();
			if (System.currentTimeMillis() >= timeoutTarget + timeoutMillis) {
				throw new ProtocolException(IHostSession.ERROR_START_TIMEOUT);
			}
			int[] expectedResponse = new int[4];
			int[] binResponse2 = new int[4];

			// the reply is the server's challenge reversed and xored with 0x55,
			// the server must answer with that reply xored with 0xaa in a rotated order
			binResponse2[3] = 0x55 ^ binResponse[0];
			expectedResponse[2] = 0xaa ^ binResponse2[3];
			binResponse2[2] = 0x55 ^ binResponse[1];
			expectedResponse[1] = 0xaa ^ binResponse2[2];
			binResponse2[1] = 0x55 ^ binResponse[2];
			expectedResponse[0] = 0xaa ^ binResponse2[1];
			binResponse2[0] = 0x55 ^ binResponse[3];
			expectedResponse[3] = 0xaa ^ binResponse2[0];
			// Example: challenge 01 02 03 04 sends 51 56 57 54 and expects FC FD FE FB, each
			// expected byte being the complement of a challenge byte.
			binRequest[0] = ((byte) (binResponse2[0] & 0xFF));
			binRequest[1] = ((byte) (binResponse2[1] & 0xFF));
			binRequest[2] = ((byte) (binResponse2[2] & 0xFF));
			binRequest[3] = ((byte) (binResponse2[3] & 0xFF));

			this.output.write(binRequest);
			this.output.flush();

			binResponse[0] = this.input.read();
			binResponse[1] = this.input.read();
			binResponse[2] = this.input.read();
			binResponse[3] = this.input.read();
			// With bypassResponse the four bytes are still consumed but not compared.
			if ((!bypassResponse) && (!Arrays.equals(expectedResponse, binResponse))) {
				throw new ProtocolException(IHostSession.ERROR_START_WRONGALGORITHM);
			}
			if (System.currentTimeMillis() >= timeoutTarget + timeoutMillis) {
				throw new ProtocolException(IHostSession.ERROR_START_TIMEOUT);
			}
			return;
		} catch (IOException ioe) {
			// ProtocolException is not an IOException, so the error codes thrown above pass
			// through unchanged.
			throw new ProtocolException(IHostSession.ERROR_START_NEGOTIATEINTERRUPTED);
		}
	}

	private byte[] toAsciiBytes(String s) {
		byte[] b = null;
		try {
			b = s.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		return b;
	}

	/**
	 * Uses the same deadline rule as handshake; the only check follows the server's reply.
	 */
	public void requestConnection(String hostSpec, int timeoutMillis) throws ProtocolException {
		long timeoutTarget = System.currentTimeMillis();

		ProtocolResponseReader r = new ProtocolResponseReader(this.input);
		HostInfoWriter w = new HostInfoWriter(this.output);
		try {
			// The host spec goes out as raw ASCII with no terminator or length prefix.
			this.output.write(toAsciiBytes(hostSpec));
			this.output.flush();

			this.serverInfo = r.readServerInfo();
			if (System.currentTimeMillis() >= timeoutTarget + timeoutMillis) {
				throw new ProtocolException(IHostSession.ERROR_START_TIMEOUT);
			}
			// Matching ignores case; a miss reports the requested name and every protocol the
			// server listed.
			if (!this.serverInfo.supportsProtocol(this.hostInfo.protocol)) {
				throw new ProtocolRejectedException(this.hostInfo.protocol, this.serverInfo.getSupportedProtocolArray());
			}
			// HostInfoWriter does not flush, hence the flush that follows.
			w.writeHostInfo(this.hostInfo);
			this.output.flush();
			return;
		} catch (IOException ioe) {
			throw new ProtocolException(IHostSession.ERROR_START_NEGOTIATEINTERRUPTED);
		}
	}

	/**
	 * Valid only after requestConnection has stored serverInfo.
	 */
	public String getServerVersion() {
		return this.serverInfo.serverVersion;
	}

	public HostInfo getHostInfo() {
		return this.hostInfo;
	}
}
