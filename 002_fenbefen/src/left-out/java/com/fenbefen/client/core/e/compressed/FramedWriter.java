/*
 * Serializes outgoing Action2 and OisRequest messages into one shared in-memory buffer and sends
 * each as its own frame: a two-byte little-endian length followed by the buffered bytes. write
 * stamps the current sequence onto the message, lets the matching writer fill the buffer, and
 * flush drains it to the stream. flush then resets the sequence to 0, so a value set with
 * setSequence applies only to the next write.
 */
package com.fenbefen.client.core.e.compressed;

import com.fenbefen.client.core.e.compressed.message.CompressingWriter;
import com.fenbefen.client.core.e.compressed.message.OisRequest;
import com.fenbefen.client.core.io.ActionSerializable;
import com.fenbefen.client.core.io.WritableSink;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.protocol.action.ActionWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FramedWriter implements WritableSink {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	private final ActionWriter oisWriter;
	
	private final CompressingWriter compressingWriter;
	
	private OutputStream out = null;
	
	private int sequence = 0;

	FramedWriter(OutputStream out) {
		this.out = out;
		
		oisWriter = new ActionWriter(buffer);
		compressingWriter = new CompressingWriter(buffer);
	}

	/**
	 * Objects of any other type write nothing and leave the sequence unchanged.
	 */
	public synchronized void write(ActionSerializable object) throws IOException {
		if (object instanceof Action2) {
			((Action2) object).sequence = sequence;
			oisWriter.writeAction((Action2) object);
			flush();
		} else if (object instanceof OisRequest) {
			((OisRequest) object).sequence = sequence;
			compressingWriter.write((OisRequest) object);
			flush();
		}
	}

	public void setSequence(int seq) {
		this.sequence = seq;
	}

	/**
	 * A 300-byte body gives prefix bytes 44 and 1, and reset empties the buffer for the next
	 * message.
	 */
	private void flush() throws IOException {
		int len = buffer.size();
		int[] bf = new int[len+2];
		bf[0] = len % 256;
		bf[1] = len / 256;
		
		byte[] bytes = buffer.toByteArray();
		buffer.reset();
		
		for (int i = 0; i < len; i++) {
			bf[i+2] = bytes[i] & 0xFF;
		}
		byte[] res = new byte[bf.length];
		for (int i = 0; i < bf.length; i++) {
			res[i] = (byte) (bf[i] & 0xFF);   
		}
		out.write(res);
		out.flush();
		//resume to default
		sequence = 0;
	}
	
}
