/*
 * Reads incoming frames from one stream and tells the message kinds apart by the two-byte
 * little-endian length that starts each frame. A length of 1 marks a keep-alive: its single body
 * byte is discarded and null is returned. Otherwise the next three bytes are peeked and pushed
 * back, and a nonzero third byte routes to the ValueDecoder for an OisRequest while a zero one
 * routes to the ActionReader for an Action2. Non-blocking reads keep their place in state and
 * return null until enough bytes are available.
 */
package com.fenbefen.client.core.e.compressed;

import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.e.compressed.message.ValueDecoder;
import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.io.ReadableSource;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.protocol.action.ActionReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

class MultiplexReader implements ReadableSource {
	
	final ActionReader textReader;
	
	final ValueDecoder binaryReader;
	
	final PushbackInputStream pushback;
	
	/**
	 * freezes read state for nonblocking reads; null means necessary to start new message object
	 */
	private ReadState state;

	MultiplexReader(InputStream in) {
		// Capacity 3 is what lets all three peeked bytes be unread.
		pushback = new PushbackInputStream(in, 3);
		textReader = new ActionReader(pushback);
		binaryReader = new ValueDecoder(pushback);
	}

	public ActionSerializable read(boolean block) throws IOException {
		if (block) {
			if ((pushback.read() + (pushback.read() << 8)) == 1) {
				pushback.read();
				return null;
			} else {
				byte[] buf = new byte[3];
				int n = 0;
				while (n < buf.length) {
					int r = pushback.read(buf, n, buf.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				pushback.unread(buf, 0, n);
				if (buf[2] != 0) {
					return binaryReader.readValue(block);
				} else {
					return textReader.readValue(block);
				}
			}
		}
		
		// A fresh message needs both length bytes before anything is consumed, so a partial prefix
		// stays in the stream.
		if (state == null) {
			if (!block && pushback.available() < 2) {
				return null;
			}

			if ((pushback.read() + (pushback.read() << 8)) == 1) {
				state = ReadState.CLIENT_ALIVE_MESSAGE;
			} else {
				state = ReadState.READ_3_BYTE_BUFFER;
			}
		}
		
		if (state == ReadState.CLIENT_ALIVE_MESSAGE) {
			if (!block && pushback.available() < 1) {
				return null;
			}
			
			pushback.read();
			state = null;
			return null;

		} else if (state == ReadState.READ_3_BYTE_BUFFER) {
			if (!block && pushback.available() < 3) {
				return null;
			}
			
			byte[] buf = new byte[3];
			pushback.read(buf);
			pushback.unread(buf);
			if (buf[2] != 0) {
				state = ReadState.OIS_REQUEST;				
			} else
				state = ReadState.CLIENT_ACTION;
		}

		if (state == ReadState.OIS_REQUEST) {
			OisRequest item = binaryReader.readValue(block);
			// A null item means the decoder is still waiting, so the state stays put for the next
			// call.
			if (item != null) {
				state = null;
			}
			return item;
		} else if (state == ReadState.CLIENT_ACTION) {
			Action2 item = textReader.readValue(block);
			if (item != null) {
				state = null;
			}
			return item;
		}
		
		return null;
	}

	
	static enum ReadState {
		CLIENT_ALIVE_MESSAGE, 
		READ_3_BYTE_BUFFER,
		OIS_REQUEST,
		CLIENT_ACTION;
	}
	
}
