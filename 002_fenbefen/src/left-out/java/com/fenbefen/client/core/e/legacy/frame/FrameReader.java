package com.fenbefen.client.core.e.legacy.frame;

import com.fenbefen.client.core.io.DataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameReader extends DataReader<Frame2> { 
	
	

	/**
	 * last successfully read object, when blocking is off and state is waiting for data
	 */
	private Frame2 current;
	
	/**
	 * payload length of last object
	 */
	private int payloadLength;
	
	/**
	 * freezes read state for nonblocking reads; null means necessary to start new message object
	 */
	private ReadState state;

	public FrameReader(InputStream in) {
		super(in);
	}

	@Override
	public Frame2 readValue(boolean block) throws IOException {
		if (block) {
			Frame2 frame = new Frame2();
			// The blocking path reads the whole frame in one pass and keeps no state between
			// calls.
			int length = toPayloadLength(readUnsignedInt());
			frame.tag = readShort();
			frame.flags = readShort();
			frame.payload = readPayload(length);
			return frame;
		}
		
		if (state == null) {
			// 8 bytes are the length (4), tag (2) and flags (2). The header is taken only when all
			// of it is there, so it is never left half-read.
			if (!block && available() < 8) {
				return null;
			}

			payloadLength = toPayloadLength(readUnsignedInt());
			current = new Frame2();
			current.tag = readShort();
			current.flags = readShort();
			state = ReadState.READ_OBJECT_DATA;
		} 
		
		if (state == ReadState.READ_OBJECT_DATA) {
			// Tag and flags stay in current across calls until the whole payload has arrived.
			if (!block && available() < payloadLength) {
				return null;
			}

			current.payload = new byte[payloadLength];
			read(current.payload); // read rest of the message
			
			// return 'current' and reset state, so next read() return a new message
			state = null;
			return current;
		}
		
		return null;
	}

	/**
	 * The frame length includes the 8-byte header. Anything below 8, or a payload above
	 * Integer.MAX_VALUE, is rejected. A length of 18 gives 10.
	 */
	private static int toPayloadLength(long frameLength) throws IOException {
		if (frameLength < 4 + 2 + 2 || frameLength - (4 + 2 + 2) > Integer.MAX_VALUE) {
			throw new IOException("Invalid frame length: " + frameLength);
		}
		return (int) (frameLength - 4 - 2 - 2);
	}

	private byte[] readPayload(int length) throws IOException {
		// Memory grows chunk by chunk, at most 8192 bytes at a time, instead of by the declared
		// length. The last chunk shrinks to what remains, so no bytes of the next frame are read.
		ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			if (remaining < chunk.length) {
				chunk = new byte[remaining];
			}
			read(chunk);
			data.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return data.toByteArray();
	}

	static enum ReadState {
		READ_OBJECT_DATA;
	}

}
