/*
 * Reads one message per call. It takes a two-byte count, low byte first, and treats a count of 1
 * as an end marker. Otherwise it peeks at the next three bytes to choose whether the OIS request
 * decoder or the legacy decoder reads the rest.
 */
package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.protocol.Message;
import com.fenbefen.client.core.protocol.MessageReader;
import com.fenbefen.client.core.protocol.jtalk.legacy.LegacyMessageDecoder;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequestDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

class ProtocolReader implements MessageReader {
	
	final PushbackInputStream pushback;	
	final OisRequestDecoder messageDecoder;
	final LegacyMessageDecoder legacyDecoder;

	ProtocolReader(InputStream in) {
		// A pushback capacity of 3 matches the three bytes peeked in read, and both decoders share
		// this stream.
		pushback = new PushbackInputStream(in, 3);
		legacyDecoder = new LegacyMessageDecoder(pushback);
		messageDecoder = new OisRequestDecoder(pushback);
	}

	@Override
	public Message read() throws IOException {
		int count = pushback.read() + (pushback.read() << 8);
		if (count == 1) {
			pushback.read();	// eatEOJ byte
			return null;
		}
		// peek at the first three bytes to choose the decoder
		byte tmparray[] = new byte[3];
		int n = 0, r;
		while (n < 3 && (r = pushback.read(tmparray, n, 3 - n)) > 0) {
			n += r;
		}
		// If the stream gives fewer than three bytes, the missing slots stay 0, so the legacy
		// decoder is chosen.
		pushback.unread(tmparray, 0, n);
		byte bzip = tmparray[2];
		if (bzip != 0) {
			return messageDecoder.readRequest();
		} else {
			return legacyDecoder.readMessage();
		}
	}
	
}
