/*
 * Reads legacy frames by discarding a two-byte prefix and then letting FrameReader decode the
 * frame. Non-blocking reads wait until both prefix bytes are available, then stay in READ_OBJECT
 * and return null until FrameReader delivers a frame.
 */
package com.fenbefen.client.core.e.legacy;

import com.fenbefen.client.core.e.legacy.frame.Frame2;
import com.fenbefen.client.core.e.legacy.frame.FrameReader;
import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.io.ReadableSource;

import java.io.IOException;
import java.io.InputStream;

public class LegacyReader implements ReadableSource {

	final FrameReader decoder;
	
	final InputStream stream;
	
	private ReadState state;

	public LegacyReader(InputStream in) {
		decoder = new FrameReader(in);
		stream = in;
	}
	
	public ActionSerializable read(boolean block) throws IOException {
		if (block) {
			// The prefix value is read and dropped unchecked.
			stream.read();
			stream.read();
			return decoder.readValue(true);
		}
		
		if (state == null) {
			if (!block && stream.available() < 2) {
				return null;
			}
			stream.read();
			stream.read();
			state = ReadState.READ_OBJECT;
		}

		if (state == ReadState.READ_OBJECT) {
			Frame2 item = decoder.readValue(block);
			if (item != null) {
				state = null;
				return item;
			}
		}
		
		return null;
	}

	
	static enum ReadState {
		READ_OBJECT;
	}
	
}
