package com.fenbefen.client.core.protocol.jtalk.ois;

import com.fenbefen.client.core.protocol.OisEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

/**
 * JTalk 3 protocol encoder for message.
 */
public class OisRequestEncoder extends OisEncoder {
	
	/**
	 * Derived lengths are capped so that the four-byte header plus the compressed data fit in this
	 * size.
	 */
	public static final int MAX_UNSIGNED_SHORT = 65535;
	public static final int COMPRESSED_FLAG = 0x8000;

	/**
	 * Creates a new OisRequestEncoder.
	 * 
	 * @param out
	 * 		the OutputStream.
	 */
	public OisRequestEncoder(OutputStream out) {
		super(out);
	}
	
	/**
	 * Write an OisRequest to the underlying OutputStream as series of bytes.
	 * 
	 * @param message
	 * 		the OisRequest.
	 * @throws IOException
	 * 		If an I/O exception occurs.
	 */
	public void writeMessage(OisRequest message) throws IOException {
		// PTALK_SERVER_DATA uses the blob layout; every other type uses the standard layout.
		if (message.type == OisRequest.PTALK_SERVER_DATA) {
			writeBlob(message);
		} else {
			writeStandard(message);
		}
	}
	
	private void writeStandard(OisRequest message) throws IOException {
		// Only the low byte of the sequence is sent. For example, 300 becomes 44.
		out.write(message.sequence % 256);

		// The flag is OR-ed into the id, so ids of 0x8000 or more merge with it.
		writeShort(message.id | COMPRESSED_FLAG);
		writeShort(message.type);
		writeShort(message.row);
		writeShort(message.column);
		writeShort(message.generalInt);
		
		// A null string and an empty string are both written as length 0.
		if(message.string == null) {
			writeShort(0);
		} else {
			byte[] b = message.string.getBytes("UTF8");
			writeShort(b.length);
			out.write(b);
		}
		
		if(message.data == null) { 
			writeShort(0); 
		} else if ((message.data instanceof String)) {
			String d = (String) message.data;
			if ((message.type == OisRequest.SCRIPT_GLOBAL_SET) || (message.type == OisRequest.SCRIPT_GLOBAL_SET_AS_JSON)) {
				// Script global sets are deflated. Results under 3 bytes, including empty input
				// and the one-byte over-size result, are sent as length 0.
				byte[] ba = (byte[]) null;
				if (d.length() > 0) {
					ba = deflateString(d);
				} else {
					ba = new byte[0];
				}
				int len = ba.length;
				if (len < 3) {
					writeShort(0);
				} else {
					writeShort(len);
					out.write(ba);
				}
			} else {
				byte[] b = d.getBytes("UTF8");
				writeShort(b.length);
				out.write(b);
			}
		} else if ((message.data instanceof byte[])) {
			// Data of any type other than String or byte[] adds no data field.
			byte[] d = (byte[]) message.data;
			writeShort(d.length);
			out.write(d);
		}
	}
	
	/**
	 * In the blob layout, the message type goes in the general-int slot and the data in the string
	 * slot, followed by an empty data field. The data must be a byte[].
	 */
	private void writeBlob(OisRequest message) throws IOException {
		out.write(message.sequence % 256);
		
		writeShort(COMPRESSED_FLAG);
		writeShort(OisRequest.PTALK_SERVER_DATA);
		writeShort(0);
		writeShort(0);
		writeShort(message.type);
		
		byte[] data = (byte[]) message.data;
		writeShort(data.length);
		out.write(data);
		writeShort(0);
	}
	
	/**
	 * Returns a four-byte header followed by the deflate output. For example, 1000 bytes
	 * compressing to 200 give header 232, 3, 200, 0. Output over 65531 bytes, or input over 65535
	 * bytes, yields a one-byte array.
	 */
	private byte[] deflateString(String data) throws UnsupportedEncodingException {
		byte[] toEncode = data.getBytes("UTF8");
		int oriLength = toEncode.length;
		Deflater deflater = new Deflater();
		deflater.setInput(toEncode, 0, oriLength);
		deflater.finish();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(oriLength);
		int n = 1024, tmpLength = 0;
		byte[] tmp = new byte[n];
		// reserve four bytes for the original and compressed lengths
		tmp[3] = 0;
		tmp[2] = 0;
		tmp[1] = 0;
		tmp[0] = 0;
		baos.write(tmp, 0, 4);

		while (!deflater.finished()) {
			// tmp is reused as the deflate buffer after its four zeros have been written.
			int count = deflater.deflate(tmp);
			tmpLength += count;
			baos.write(tmp, 0, count);
		}
		try {
			baos.close();
		} catch (IOException e) {
			baos.reset();
		}
		
		deflater.end();
		byte[] result;
		if (tmpLength > (MAX_UNSIGNED_SHORT - 4) || oriLength > MAX_UNSIGNED_SHORT) {
			result = new byte[1];
		} else {
			result = baos.toByteArray();
			result[0] = (byte) (oriLength % 256);
			result[1] = (byte) (oriLength / 256);

			result[2] = (byte) (tmpLength % 256);
			result[3] = (byte) (tmpLength / 256);
		}

		return result;
	}
	
}
