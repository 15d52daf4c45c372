/*
 * Encodes an OisRequest into the underlying stream, which FramedWriter then frames.
 * PTALK_SERVER_DATA requests use a fixed header with their byte payload. All other types write the
 * sequence byte, the id with its top bit set, four shorts, a length-prefixed UTF-8 string and a
 * length-prefixed data section, and string data is deflated for three script-global types.
 */
package com.fenbefen.client.core.e.compressed.message;

import com.fenbefen.client.core.io.BaseOutputWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

public class CompressingWriter extends BaseOutputWriter {

	public static final int MAX_UNSIGNED_SHORT = 65535;
		
	public static final int HALF_RANGE = 32768;
	
	public CompressingWriter(OutputStream out){
		super(out);
	}
	
	public void write(OisRequest object) throws IOException{
		if (object.type == OisRequest.PTALK_SERVER_DATA) {
			writeServerData(object);
		} else {
			writeStandard(object);
		}
	}	
	
	private void writeStandard(OisRequest object) throws IOException{
	    // Only the low byte of the sequence is sent, so 300 goes out as 44.
	    out.write(object.sequence % 256);
		
		writeShort(object.id | HALF_RANGE);
		
		writeShort(object.type);
		writeShort(object.row);
		writeShort(object.column);
		writeShort(object.generalInt);
		
		if (object.string == null){
			writeShort(0);
		}
		else {
			byte[] buf = object.string.getBytes("UTF8");
			writeShort(buf.length);
			out.write(buf);
		}
		
		if (object.data == null) {
			writeShort(0);
		} else if (object.data instanceof String) {
			String str = (String) object.data;
			if(object.type == OisRequest.SCRIPT_GLOBAL_SET || object.type == OisRequest.REQUEST_TYPE_47
					|| object.type == OisRequest.SCRIPT_GLOBAL_SET_AS_JSON) {
				byte[] buf = str.length() > 0 ? deflate(str) : new byte[0];
				int l = buf.length;
				// deflate returns a one-byte array when the sizes overflow, so any result under 3
				// bytes is sent as an empty data section.
				if (l < 3) {
					writeShort(0);
				} else {
					writeShort(l);
					out.write(buf);
				}
			} else {
				byte[] buf = str.getBytes("UTF8");
				writeShort(buf.length);
				out.write(buf);
			}
		} else if (object.data instanceof byte[]){
			byte[] buf = (byte[])object.data;
			writeShort(buf.length);
			out.write(buf);
		}
	}
	
	
	/**
	 * The id slot carries only the top bit, and the type is repeated in the generalInt slot. The
	 * payload sits where writeStandard puts the string, and the final zero is an empty data
	 * section.
	 */
	private void writeServerData(OisRequest object) throws IOException {
	  
	    out.write(object.sequence % 256);
		writeShort(HALF_RANGE);
		writeShort(object.type);
		writeShort(0);
		writeShort(0);
		writeShort(object.type);
		
		byte[] buf = (byte[])object.data;
		writeShort(buf.length);
		out.write(buf);
		writeShort(0);
	}
	
	/**
	 * Produces a four-byte header followed by the zlib stream: the uncompressed size and then the
	 * compressed size, each as two bytes with the low byte first. For 1000 input bytes compressing
	 * to 200, the header is 232, 3, 200, 0.
	 */
	private byte[] deflate(String uncompressed) throws UnsupportedEncodingException{
		byte[] input = uncompressed.getBytes("UTF8");
		int size = input.length;

		Deflater compressor = new Deflater();
		compressor.setInput(input, 0, size);
		compressor.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(size);
		int totalOut = 0;
		byte[] buf = new byte[1024];
		buf[3] = 0;
		buf[2] = 0;
		buf[1] = 0;
		buf[0] = 0;
		bos.write(buf, 0, 4);

		while (!compressor.finished()) {
			int len = compressor.deflate(buf);
			totalOut += len;
			bos.write(buf, 0, len);
		}
		try {
			bos.close();
		} catch (IOException e) {
			bos.reset();
		}
		compressor.end();
		byte[] result;
		if (totalOut > CompressingWriter.MAX_UNSIGNED_SHORT - 4 || size > CompressingWriter.MAX_UNSIGNED_SHORT) // too large for the 16-bit lengths
			result = new byte[1];
		else {
			result = bos.toByteArray();
			result[0] = (byte)(size % 256);
			result[1] = (byte)(size / 256);
			result[2] = (byte)(totalOut % 256);
			result[3] = (byte)(totalOut / 256);
		}
		return result;
	}
}
