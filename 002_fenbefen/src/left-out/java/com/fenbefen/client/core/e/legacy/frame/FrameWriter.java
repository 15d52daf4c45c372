/*
 * Writes a Frame2 as total length, tag, flags and payload. The length counts 8 header bytes, so a
 * 10-byte payload gives 18.
 */
package com.fenbefen.client.core.e.legacy.frame;

import com.fenbefen.client.core.io.BaseOutputWriter;

import java.io.IOException;
import java.io.OutputStream;

public class FrameWriter extends BaseOutputWriter {

	public FrameWriter(OutputStream out) {
		super(out);
	}

	public void write(Frame2 frame) throws IOException{
		writeUnsignedInt((long) (frame.payload.length + 4 + 2 + 2));
		writeShort(frame.tag);
		writeShort(frame.flags);
		out.write(frame.payload);
	}
	
}
