/*
 * Turns each outgoing LegacyMessage or OisRequest into one size-prefixed frame. The matching
 * encoder writes the body into a shared in-memory buffer. flushFrame then puts the size in front
 * and hands the whole frame to the target stream in one write, followed by a flush. When that
 * target is a BlockOutputStream, the flush sends the frame as one encrypted block. A sequence set
 * through setSequence applies only to the next message, because every frame resets it to 0.
 */
package com.fenbefen.client.core.protocol.jtalk;

import com.fenbefen.client.core.protocol.HostOutput;
import com.fenbefen.client.core.protocol.Message;
import com.fenbefen.client.core.protocol.jtalk.legacy.LegacyMessage;
import com.fenbefen.client.core.protocol.jtalk.legacy.LegacyMessageEncoder;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequest;
import com.fenbefen.client.core.protocol.jtalk.ois.OisRequestEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder for every message.
 * 
 * <p>Each message is written as a frame prefixed with its two byte size.</p>
 */
class EncodedWriter implements HostOutput {
	
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final LegacyMessageEncoder blockWriter;
	private final OisRequestEncoder messageWriter;
	
	private OutputStream out = null;
	private int sequence = 0;

	EncodedWriter(OutputStream out) {
		this.out = out;
		this.blockWriter = new LegacyMessageEncoder(buffer);
		this.messageWriter = new OisRequestEncoder(buffer);
	}

	@Override
	public synchronized void writeMessage(Message m) throws IOException {
		// A Message of any other type is dropped without writing anything.
		if (m instanceof LegacyMessage) {
			((LegacyMessage) m).sequence = sequence;
			blockWriter.writeMessage((LegacyMessage) m);
			flushFrame();
		} else if (m instanceof OisRequest) {
			((OisRequest) m).sequence = sequence;
			messageWriter.writeMessage((OisRequest) m);
			flushFrame();
		}
	}
	
	@Override
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	private void flushFrame() throws IOException {
		// The header is the body size, low byte first: a 300-byte body gives 44 and then 1.
		int size = buffer.size();
		int frame[] = new int[size + 2];

		// split size to two bytes
		frame[0] = size % 256;
		frame[1] = size / 256;

		byte data[] = buffer.toByteArray();
		// Emptying the shared buffer lets either encoder start the next frame from nothing.
		buffer.reset();

		for (int i = 0; i < size; ++i) {
			frame[i + 2] = data[i] & 0xff;
		}

		byte writeData[] = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			writeData[i] = (byte) (frame[i] & 0xff);
		}
		out.write(writeData);
		out.flush();

		sequence = 0;
	}
	
}
